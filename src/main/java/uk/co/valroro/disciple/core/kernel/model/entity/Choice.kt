/*
 * A hand-written Parcelable of id and label, rebuilt through CREATOR.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One choice of a custom user field; it travels inside CustomUserField's parcel, read in the order
 * it is written.
 */
data class Choice(val id: Int,
                  val label: String) : Parcelable {
    /**
     * Writes id then label; createFromParcel reads int then string, so both orders change
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Choice> = object : Parcelable.Creator<Choice> {
            // readString is typed nullable, so a missing label comes back empty rather than null.
            override fun createFromParcel(source: Parcel): Choice = Choice(source.readInt(), source.readString() ?: "")

            override fun newArray(size: Int): Array<Choice?> = arrayOfNulls(size)
        }
    }
}
