/*
 * Describes one configured section, with an optional type, link and folder fields, and a mutable
 * alert message. Derived flags classify the section by its type, and a missing type marks it as
 * malformed. Parcelable support is written by hand: writeToParcel and Creator.createFromParcel
 * must handle the fields in exactly the same order, and each nullable non-string field is preceded
 * by a 1/0 presence int.
 */
package uk.co.valroro.disciple.core.service.config.dto

import android.os.Parcel
import android.os.Parcelable

@SuppressWarnings("PropertyName")
data class SectionDto(
    val type: SectionType?,
    val title: String,
    val wallId: String?,
    val link: String?,
    val artistDefaultWall: Boolean,
    val archiveFolderId: String?,
    val folderId: Long?,
    val url: String?,
    var alertMessage: String?
) : Parcelable {
    /**
     * Constants are parceled by name and restored with valueOf, so renaming one changes which
     * strings can be read back.
     */
    enum class SectionType {
        wall, live, fanwall, immersive_wall, archive, music, merchandise, events, friends, support,
        web, home, onefeed, deeplink
    }

    val isLive: Boolean
        get() = type == SectionType.live

    /**
     * True for both plain and immersive_wall sections, e.g. type immersive_wall gives true.
     */
    val isWall: Boolean
        get() = type == SectionType.wall || type == SectionType.immersive_wall

    /**
     * Only the type is checked here; title, ids and urls are not validated.
     */
    val isWellFormed: Boolean
        get() = type != null

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 plus the enum name, or 0 alone when null; the reader checks that int before
        // reading a string.
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeString(type.name)
        } else {
            parcel.writeInt(0)
        }

        // Title is non-null, and the reader relies on that with !!.
        parcel.writeString(title)
        parcel.writeString(wallId)
        parcel.writeString(link)
        // Booleans are stored as 1 or 0 and read back as "not 0".
        parcel.writeInt(if (artistDefaultWall) 1 else 0)
        parcel.writeString(archiveFolderId)
        // Same presence-marker scheme as the type, because writeLong has no way to carry null.
        if (folderId != null) {
            parcel.writeInt(1)
            parcel.writeLong(folderId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(url)
        parcel.writeString(alertMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SectionDto> = Creator()
    }

    class Creator : Parcelable.Creator<SectionDto> {
        override fun createFromParcel(parcel: Parcel) =
            SectionDto(
                if (parcel.readInt() != 0) {
                    // valueOf throws IllegalArgumentException if the stored name matches no
                    // constant.
                    SectionType.valueOf(parcel.readString()!!)
                } else
                    null,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else
                    null,
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<SectionDto?> = arrayOfNulls(size)
    }
}
