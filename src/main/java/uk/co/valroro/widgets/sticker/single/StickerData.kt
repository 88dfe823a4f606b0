/*
 * Holds one sticker's id and optional url, written to a Parcel as id then url and read back in
 * that same order.
 */
package uk.co.valroro.widgets.sticker.single

import android.os.Parcel
import android.os.Parcelable

data class StickerData(val id: String, val url: String?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerData> = object : Parcelable.Creator<StickerData> {
            // Only id is asserted non-null; url may come back as null.
            override fun createFromParcel(source: Parcel) = StickerData(source.readString()!!, source.readString())
            override fun newArray(size: Int) = arrayOfNulls<StickerData>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(url)
        Unit
    }
}
