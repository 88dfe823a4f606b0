/*
 * PostImage can hold another PostImage, so both imagesFromApi and parcelling follow the chain.
 * imagesFromApi goes level by level, e.g. an entry with image A whose nested image has B and
 * nothing deeper gives [A, B]; a level without its own image adds nothing. writeToParcel writes
 * each field with writeValue in declaration order and CREATOR reads them back in that order, so
 * the two lists change together.
 */
package uk.co.valroro.disciple.core.kernel.model.value

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

/**
 * The file of an archive entry or album: its own image (imageFromApi) and a nested one (image, the
 * thumbnail of a video or document); duration is in seconds.
 */
data class PostImage(
        val id: Long,
        val hidePublishedDate: Boolean,
        val imageFromApi: ImageFromApi?,
        val fileUrl: String?,
        val duration: Int?,
        val image: PostImage?,
        val title: String?,
        val summary: String?,
        val publishedAt: DateTime?,
        val displayUrl: String?,
        val checkForAd: Boolean
) : Parcelable {

    /**
     * Its own image first, then those of the nested image.
     */
    val imagesFromApi: List<ImageFromApi>
        get() = listOfNotNull(imageFromApi) + (image?.imagesFromApi ?: emptyList())

    /**
     * publishedAt, a Joda DateTime, is not Parcelable and goes through writeValue's Serializable
     * path; image, a PostImage, is written by its own writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(id, hidePublishedDate, imageFromApi, fileUrl, duration, image, title, summary, publishedAt, displayUrl, checkForAd)
                .forEach { parcel.writeValue(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PostImage> = object : Parcelable.Creator<PostImage> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): PostImage {
                fun <T> read(): T = parcel.readValue(PostImage::class.java.classLoader) as T
                return PostImage(read(), read(), read(), read(), read(), read(), read(), read(), read(), read(), read())
            }

            override fun newArray(size: Int): Array<PostImage?> = arrayOfNulls(size)
        }
    }
}
