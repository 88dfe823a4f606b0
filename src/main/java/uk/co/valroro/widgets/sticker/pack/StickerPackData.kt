/*
 * Describes a sticker pack (texts, status, thumbnail, product name and stickers), decides whether
 * the user may use it, and turns it into an Android Parcel and back. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order: id, title, description, status,
 * thumbnail, productName, sticker count, then each sticker. Nested StickerData records are written
 * by their own writeToParcel and read by StickerData.CREATOR, so a change to their layout changes
 * this one too.
 */
package uk.co.valroro.widgets.sticker.pack

import android.os.Parcel
import android.os.Parcelable

import app.subscription.BillingService
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.widgets.sticker.single.StickerData

data class StickerPackData(val id: String,
                           val title: String,
                           val description: String,
                           val status: String,
                           val thumbnail: StickerData,
                           val productName: String,
                           val stickers: List<StickerData>) : Parcelable {

    /**
     * Any status other than exactly "free" counts as paid, including an empty or differently cased
     * value.
     */
    fun isPaid() = status != "free"

    fun thumbnail() = thumbnail

    /**
     * A free pack is always accessible. A paid pack is accessible when productName is in
     * ownedProducts; only if that misses is the billing service asked.
     */
    fun canAccess(subscriptionManager: BillingService, ownedProducts: OwnedProductsDto) =
            if (isPaid()) ((ownedProducts.contains(productName)) || subscriptionManager.isProductOwned(productName))
            else true

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerPackData> = object : Parcelable.Creator<StickerPackData> {
            override fun createFromParcel(source: Parcel): StickerPackData {
                val packId = source.readString()
                val packTitle = source.readString()
                val packDescription = source.readString()
                val packStatus = source.readString()
                val packThumbnail = StickerData.CREATOR.createFromParcel(source)
                val productName = source.readString()
                // The count tells how many sticker records follow; e.g. 3 means three id/url pairs
                // are read next.
                val numOfStickers = source.readInt()
                val stickers = ArrayList<StickerData>(numOfStickers)
                for (i in 0 until numOfStickers) {
                    val sticker = StickerData.CREATOR.createFromParcel(source)
                    stickers.add(sticker)
                }
                // Each non-null assertion throws if that string was written as null or the parcel
                // is read out of step.
                return StickerPackData(packId!!, packTitle!!, packDescription!!, packStatus!!, packThumbnail, productName!!, stickers)
            }

            override fun newArray(size: Int) = arrayOfNulls<StickerPackData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(description)
        writeString(status)
        thumbnail.writeToParcel(this, 0)
        writeString(productName)
        // Written before the stickers so createFromParcel knows how many to read back.
        writeInt(stickers.size)
        stickers.forEach {
            it.writeToParcel(this, 0)
        }
        // with returns its block's last value, so Unit makes this override return Unit.
        Unit
    }
}
