/*
 * Parcels itself by hand: writeToParcel puts every field through writeValue in declaration order,
 * and CREATOR reads them back with one readValue per constructor argument in the same order.
 * Adding or moving a field means changing both lists together, or values land in the wrong slots.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable

/**
 * Descriptive data of an archive entry or album; duration is in milliseconds.
 */
data class Metadata2(
        val title: String?,
        val description: String?,
        val upc: String?,
        val isrc: String?,
        val artistsNames: String?,
        val releaseDate: String?,
        val copyright: String?,
        val type: String?,
        val credits: String?,
        val coverImage: PostImage?,
        val secondaryImage: PostImage?,
        val thumbnail1x1: PostImage?,
        val thumbnails16x9: Array<PostImage>?,
        val duration: Int?,
        val androidSpotifyUrl: String?,
        val androidAppleMusicUrl: String?,
        val androidLinkUrl: String?,
        val linksAppearNative: Boolean,
        val linksShareable: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(title, description, upc, isrc, artistsNames, releaseDate, copyright, type, credits,
                coverImage, secondaryImage, thumbnail1x1, thumbnails16x9, duration, androidSpotifyUrl,
                androidAppleMusicUrl, androidLinkUrl, linksAppearNative, linksShareable)
                .forEach { parcel.writeValue(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Metadata2> = object : Parcelable.Creator<Metadata2> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): Metadata2 {
                // The class loader lets readValue rebuild PostImage values; the cast to T is
                // checked where each value is passed on, so a slot mismatch throws
                // ClassCastException.
                fun <T> read(): T = parcel.readValue(Metadata2::class.java.classLoader) as T
                // thumbnails16x9 comes back as a Parcelable array, not a PostImage array, so each
                // element is cast and a typed array rebuilt; null stays null.
                return Metadata2(read(), read(), read(), read(), read(), read(), read(), read(), read(),
                        read(), read(), read(),
                        read<Array<Parcelable>?>()?.map { it as PostImage }?.toTypedArray(),
                        read(), read(), read(), read(), read(), read())
            }

            override fun newArray(size: Int): Array<Metadata2?> = arrayOfNulls(size)
        }
    }
}
