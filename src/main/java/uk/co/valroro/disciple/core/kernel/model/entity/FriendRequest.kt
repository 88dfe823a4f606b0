/*
 * Represents a friend request with an id, a mutable state string, and an optional sender and
 * receiver, and carries it across a Parcel. Each side is written as a 1 or 0 presence int followed
 * by the whole Friend layout, and createFromParcel reads the sender before the receiver, matching
 * the write order.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

data class FriendRequest(val id: Long,
                         var state: String,
                         val sender: Friend?,
                         val receiver: Friend?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The id is a Long, so it is written and read with writeLong and readLong; reading it as
        // an int would shift every later field.
        dest.writeLong(id)
        dest.writeString(state)
        if (sender != null) {
            dest.writeInt(1)
            sender.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (receiver != null) {
            dest.writeInt(1)
            receiver.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FriendRequest> = object : Parcelable.Creator<FriendRequest> {
            override fun createFromParcel(source: Parcel): FriendRequest {
                val id = source.readLong()
                // state is a non-null String when written, so readString returns that text and the
                // !! holds.
                val state = source.readString()!!
                val hasSender = source.readInt() != 0
                var sender: Friend? = null
                if (hasSender) {
                    sender = Friend.CREATOR.createFromParcel(source)
                }
                val hasReceiver = source.readInt() != 0
                var receiver: Friend? = null
                // Reading the receiver only after the sender's full Friend layout keeps the cursor
                // aligned with writeToParcel.
                if (hasReceiver) {
                    receiver = Friend.CREATOR.createFromParcel(source)
                }
                return FriendRequest(id, state, sender, receiver)
            }

            override fun newArray(size: Int): Array<FriendRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
