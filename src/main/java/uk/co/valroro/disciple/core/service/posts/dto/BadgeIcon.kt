/*
 * Wraps one original string and stores it in a Parcel as a single string.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import android.os.Parcel
import android.os.Parcelable

data class BadgeIcon(val original: String) : Parcelable {
    /**
     * The non-null assertion throws if the parcel holds null here, for example when reads fall out
     * of step with the writer.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(original)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BadgeIcon> {
        override fun createFromParcel(parcel: Parcel): BadgeIcon {
            return BadgeIcon(parcel)
        }

        override fun newArray(size: Int): Array<BadgeIcon?> {
            return arrayOfNulls(size)
        }
    }
}
