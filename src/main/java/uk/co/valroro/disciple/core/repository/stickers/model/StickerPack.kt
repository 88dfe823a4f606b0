/*
 * Describes a sticker pack with its metadata, thumbnail sticker and stickers, and carries it
 * through Android parcels. writeToParcel writes id, title, description, status, thumbnail,
 * productName, then a count followed by each sticker. The Parcel constructor reads them back in
 * that order.
 */
package uk.co.valroro.disciple.core.repository.stickers.model

import android.os.Parcel
import android.os.Parcelable

data class StickerPack(
    val id: Long,
    val title: String,
    val description: String,
    val status: String,
    val thumbnail: Sticker,
    private val productName: String?,
    val stickers: List<Sticker>
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        Sticker.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        mutableListOf<Sticker>().apply {
            // The count written as stickers.size precedes the sticker payloads; a count of zero
            // yields an empty list.
            val count = parcel.readInt()
            for (i in 0 until count) {
                this.add(Sticker.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(status)
        // No presence flag is written, so the constructor reads a thumbnail unconditionally.
        thumbnail.writeToParcel(parcel, 0)
        // A null productName is written and read back as null.
        parcel.writeString(productName)
        parcel.writeInt(stickers.size)
        stickers.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null productName is returned as an empty string.
     */
    fun getProductName(): String = productName ?: ""

    /**
     * Any status other than exactly "free", including "Free", counts as premium.
     */
    fun isPremium() = status != "free"

    class Creator : Parcelable.Creator<StickerPack> {
        override fun createFromParcel(parcel: Parcel): StickerPack {
            return StickerPack(parcel)
        }

        override fun newArray(size: Int): Array<StickerPack?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerPack> = Creator()
    }
}
