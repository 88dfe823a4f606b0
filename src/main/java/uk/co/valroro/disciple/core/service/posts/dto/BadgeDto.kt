/*
 * A badge with an optional icon, name and position that can be passed in an Android Parcel. The
 * parcel constructor must read values in exactly the order writeToParcel writes them: icon flag
 * and icon, then name, then position flag and position.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import android.os.Parcel
import android.os.Parcelable

data class BadgeDto(
    val iconUrl: BadgeIcon?,
    val name: String?,
    val position: Int? = 0
) : Parcelable {
    /**
     * Each nullable field is preceded by an int flag, where nonzero means a value follows. For
     * example, position 3 is read as 1 then 3, and a null position as a single 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) BadgeIcon.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (iconUrl != null) {
            parcel.writeInt(1)
            iconUrl.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        if (position != null) {
            parcel.writeInt(1)
            parcel.writeInt(position)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BadgeDto> {
        override fun createFromParcel(parcel: Parcel): BadgeDto {
            return BadgeDto(parcel)
        }

        override fun newArray(size: Int): Array<BadgeDto?> {
            return arrayOfNulls(size)
        }
    }
}
