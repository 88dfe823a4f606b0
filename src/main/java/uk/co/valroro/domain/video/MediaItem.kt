/*
 * A Parcelable value that describes one archive entry for media display. fromArchiveItem flattens
 * an ArchiveItem into it and resolves a thumbnail URL only for images. The Parcel constructor and
 * writeToParcel must keep the same field order and encodings, and CREATOR rebuilds instances
 * through that constructor.
 */
package uk.co.valroro.domain.video

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.image.glide.ImageLoader
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType

data class MediaItem(val type: ArchiveItemType,
                     val id: Long,
                     val checkForAd: Boolean,
                     val url: String?,
                     val premiumOnly: Boolean,
                     val productName: String?) : Parcelable {


    /**
     * Reads fields in the order writeToParcel writes them. Booleans travel as ints, where any
     * non-zero value means true. The type is restored by its enum name, so an unknown name makes
     * valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        ArchiveItemType.valueOf(parcel.readString()!!),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeLong(id)
        parcel.writeInt(if (checkForAd) 1 else 0)
        parcel.writeString(url)
        parcel.writeInt(if (premiumOnly) 1 else 0)
        parcel.writeString(productName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        fun fromArchiveItem(entry: ArchiveItem, context: Context): MediaItem {
            // The "height_1024" version is preferred, otherwise ImageLoader picks one for 1024.
            // Non-image entries get a null url.
            val thumbUrl = if (entry.fileType == ArchiveItemType.IMAGE) {
                val image = entry.file?.imageFromApi
                // Throws NullPointerException for an image entry that has no file or no image.
                image!!.run {
                    val byVersion = versions.versions["height_1024"]?.baseUrl
                    byVersion ?: ImageLoader.findImageVersion(context, versions, 1024f)?.baseUrl
                }
            } else null
            return MediaItem(entry.fileType,
                    entry.file?.id ?: 0,
                    entry.file?.checkForAd ?: false,
                    thumbUrl, entry.premiumOnly,
                entry.productName)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MediaItem> = object : Parcelable.Creator<MediaItem> {
            override fun createFromParcel(source: Parcel) = MediaItem(source)
            override fun newArray(size: Int) = arrayOfNulls<MediaItem>(size)
        }
    }

}
