/*
 * Holds a sticker's id and its optional PNG and WebP images, and carries them across Android
 * parcels. stickerVersions picks one image, and imageVersions reads the versions from that pick.
 * The Parcel constructor must read fields in the same order writeToParcel writes them: id, then
 * png, then webp.
 */
package uk.co.valroro.disciple.core.repository.stickers.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2

data class Sticker(
    val id: String,
    val png: ImageFromApi?,
    val webp: ImageFromApi?
) : Parcelable {

    fun imageVersions(): ImageVersions2? {

        val stickerFromApi = stickerVersions()

        return stickerFromApi?.versions
    }

    fun stickerVersions(): ImageFromApi? {

        // WebP wins whenever present, PNG is the fallback, and null results only when both are
        // absent.
        return if (webp != null) {

            webp

        } else {

            png
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt().let {
            // A non-zero flag means an ImageFromApi follows; zero means nothing else was written
            // for this field.
            if (it != 0)
                parcelableCreator<ImageFromApi>().createFromParcel(parcel)
            else null
        },
        parcel.readInt().let {
            if (it != 0)
                parcelableCreator<ImageFromApi>().createFromParcel(parcel)
            else null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)

        // The 1/0 flag written before each image lets the constructor tell null from present.
        if (png != null) {
            parcel.writeInt(1)
            png.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)

        if (webp != null) {
            parcel.writeInt(1)
            webp.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Sticker> {
        override fun createFromParcel(parcel: Parcel): Sticker {
            return Sticker(parcel)
        }

        override fun newArray(size: Int): Array<Sticker?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sticker> = Creator()
    }
}
