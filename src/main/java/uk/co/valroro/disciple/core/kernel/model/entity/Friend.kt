/*
 * Models another user as seen from the current account: relationship state, profile counters,
 * avatar, custom field values, badges, and optional nested friend-request and friendship records.
 * It implements Identifiable through its String id and flattens itself into a Parcel field by
 * field. Each nullable object is preceded by a 1 or 0 presence int, each list is preceded by its
 * size, and createFromParcel reads them back in exactly that sequence. Nested FriendRequest and
 * Friend values are written inline through their own writeToParcel, so the layout of those classes
 * forms part of this one's.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcel
import android.os.Parcelable

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

/**
 * Every parameter after displayName has a default, so a Friend can be built from just an id and a
 * name. relationship, acceptsFriendsRequests, avatar, followersCount and followed are var and can
 * change after construction, and the current values are what get parceled.
 */
data class Friend(override val id: String,
                  val displayName: String,
                  var relationship: Relationship = Relationship.NO_RELATION,
                  var acceptsFriendsRequests: Boolean = true,
                  val verified: Boolean = false,
                  var avatar: ImageFromApi? = null,
                  val friendsCount: Int = 0,
                  var followersCount: Int = 0,
                  val followedUsersCount: Int = 0,
                  val postsCount: Int = 0,
                  var followed: Boolean = false,
                  val followable: Boolean = false,
                  val customUserValues: ArrayList<CustomValue> = ArrayList(),
                  val friendRequest: FriendRequest? = null,
                  val friendship: Friend? = null,
                  val badges: List<BadgeDto> = emptyList()) : Identifiable, Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(displayName)
        dest.writeString(relationship.name)
        dest.writeInt((if (acceptsFriendsRequests) 1 else 0))
        dest.writeInt((if (verified) 1 else 0))
        if (avatar != null) {
            dest.writeInt(1)
            // writeParcelable records the object's class along with its data, which is why the
            // reader passes ImageFromApi's class loader to readParcelable.
            dest.writeParcelable(avatar, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(friendsCount)
        dest.writeInt(followersCount)
        dest.writeInt(followedUsersCount)
        dest.writeInt(postsCount)
        dest.writeInt((if (followed) 1 else 0))
        dest.writeInt((if (followable) 1 else 0))
        // The list has a non-null type, so it gets no presence flag, only its size followed by
        // each value inline.
        dest.writeInt(customUserValues.size)
        customUserValues.forEach { it.writeToParcel(dest, 0) }
        if (friendRequest != null) {
            dest.writeInt(1)
            friendRequest.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (friendship != null) {
            dest.writeInt(1)
            // The nested Friend writes its own full layout, including its own friendship flag, so
            // the nesting runs as deep as the chain of friendship links.
            friendship.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(badges.size)
        badges.forEach { it.writeToParcel(dest, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Friend> = object : Parcelable.Creator<Friend> {
            override fun createFromParcel(source: Parcel): Friend {
                val id = source.readString()!!
                val displayName = source.readString()!!
                val relationship = Relationship.valueOf(source.readString()!!)
                val acceptsFriendsRequests = source.readInt() != 0
                val verified = source.readInt() != 0
                var avatar: ImageFromApi? = null
                val hasAvatar = source.readInt() != 0
                if (hasAvatar) {
                    avatar = source.readParcelable(ImageFromApi::class.java.classLoader)
                }
                val friendsCount = source.readInt()
                val followersCount = source.readInt()
                val followedUsersCount = source.readInt()
                val postsCount = source.readInt()
                val followed = source.readInt() != 0
                val followable = source.readInt() != 0
                val customUserValuesSize = source.readInt()
                val customUserValues = ArrayList<CustomValue>(customUserValuesSize)
                // A size of 0 gives the empty range 1..0, so nothing is read; a size of 2 reads
                // two CustomValue records.
                for (i in 1..customUserValuesSize) {
                    val customUserValue = CustomValue.CREATOR.createFromParcel(source)
                    customUserValues.add(customUserValue)
                }
                var friendRequest: FriendRequest? = null
                val hasFriendRequest = source.readInt() != 0
                if (hasFriendRequest) {
                    friendRequest = FriendRequest.CREATOR.createFromParcel(source)
                }
                var friendship: Friend? = null
                val hasFriendship = source.readInt() != 0
                if (hasFriendship) {
                    // This recursive call into the same creator consumes the whole nested Friend
                    // layout before badgesSize is read.
                    friendship = Friend.CREATOR.createFromParcel(source)
                }
                val badgesSize = source.readInt()
                // Badges come last, mirroring writeToParcel, and the ArrayList built here is
                // passed where a List<BadgeDto> is expected.
                val badges = ArrayList<BadgeDto>(badgesSize).apply {
                    for (i in 1..badgesSize) {
                        val badget = BadgeDto.CREATOR.createFromParcel(source)
                        add(badget)
                    }
                }
                return Friend(id, displayName, relationship, acceptsFriendsRequests, verified, avatar, friendsCount, followersCount,
                        followedUsersCount, postsCount, followed, followable, customUserValues, friendRequest, friendship, badges)
            }

            override fun newArray(size: Int): Array<Friend?> {
                return arrayOfNulls(size)
            }
        }
    }
}
