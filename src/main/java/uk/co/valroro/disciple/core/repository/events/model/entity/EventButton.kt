/*
 * Holds a titled URL button with premium and secret flags and parcels it by hand. writeToParcel
 * writes id, title and url, then the two flags as 1 or 0 ints, and CREATOR reads them back in that
 * same order.
 */
package uk.co.valroro.disciple.core.repository.events.model.entity

import android.os.Parcel
import android.os.Parcelable
import app.account.mapping.Identifiable

data class EventButton(
        override val id: String,
        val title: String,
        val url: String,
        val premium: Boolean,
        val secret: Boolean
) : Identifiable, Parcelable {

    // region Parcelable impl

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(title)
            writeString(url)
            writeInt(if (premium) 1 else 0)
            writeInt(if (secret) 1 else 0)
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android requires.
     */
    companion object CREATOR : Parcelable.Creator<EventButton> {
        /**
         * Any nonzero int reads as true, and !! throws if a null string is read.
         */
        override fun createFromParcel(`in`: Parcel): EventButton {
            return EventButton(
                    id = `in`.readString()!!,
                    title = `in`.readString()!!,
                    url = `in`.readString()!!,
                    premium = `in`.readInt() != 0,
                    secret = `in`.readInt() != 0)
        }

        override fun newArray(size: Int): Array<EventButton?> {
            return arrayOfNulls(size)
        }
    }

    // endregion
}
