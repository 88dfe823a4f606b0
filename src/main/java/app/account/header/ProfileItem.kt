/*
 * Holds the state of one profile header and relays its user actions. setProfileData turns raw
 * profile and relationship data into one AccountData and publishes it on stateLiveData. setPhoto
 * publishes a loaded bitmap on photoLiveData. Each on... method forwards to the
 * AuthorWidgetListener with this item, so a listener can tell items apart by id; with a null
 * listener they do nothing.
 */
package app.account.header

import android.graphics.Bitmap
import app.account.mapping.Identifiable
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.FriendRequest
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.Relationship

class ProfileItem(override val id: String, private val listener: AuthorWidgetListener?) : Identifiable {

    val stateLiveData = MutableLiveData<AccountData>()
    val photoLiveData = MutableLiveData<Bitmap>()

    /**
     * Uses setValue, so it must run on the main thread; the id passed here goes into AccountData
     * and is separate from the item's own id.
     */
    fun setProfileData(id: String,
                       email: String,
                       displayName: String,
                       avatarFromUrl: ImageFromApi?,
                       accepts_friendRequests: Boolean,
                       isVerified: Boolean,
                       isFollowed: Boolean,
                       isFollowable: Boolean,
                       friendsCount: Int,
                       postsCount: Int,
                       customUserValues: ArrayList<CustomValue>,
                       followersCount: Int,
                       followedUserCount: Int,
                       isSelf: Boolean,
                       isBiDiblocked: Boolean,
                       relationShip: Relationship?,
                       friendRequest: FriendRequest?) {

        val isFriend = relationShip == Relationship.FRIEND
        // A request counts as received only while its state is "pending" and its receiver is the
        // current user, and as sent when the sender is; a missing request or party gives false.
        val  isRequestReceived = (friendRequest != null && friendRequest.state == "pending" && friendRequest.receiver?.relationship == Relationship.SELF)
        val isRequestSent = (friendRequest != null && friendRequest.state == "pending" && friendRequest.sender?.relationship == Relationship.SELF)
        // Arguments are positional, so their order must match AccountData's constructor;
        // isRequestReceived is passed twice. Example: not self, not a friend, no pending request,
        // followable and isBiDiblocked true make the long combined flag true, while a pending
        // request in either direction makes it false.
        stateLiveData.setValue(AccountData(id, email, displayName,
                avatarFromUrl, friendsCount, postsCount, customUserValues, followedUserCount, followersCount,
                isFriend && isBiDiblocked, isVerified, !isSelf, isBiDiblocked && isFollowable, !isSelf,
                !isSelf && isFriend && isBiDiblocked, isRequestReceived,
                !isSelf && !isFriend && !isRequestReceived && !isRequestSent && isFollowable && isBiDiblocked,
                isRequestSent, isRequestReceived, isFollowed, accepts_friendRequests))
    }

    /**
     * Also main-thread only, since it uses setValue.
     */
    fun setPhoto(bitmap: Bitmap) {
        photoLiveData.setValue(bitmap)
    }

    fun onPrimaryAction() {
        listener?.onPrimaryAction(this)
    }

    fun onFollowClick(){
        listener?.onFollowClick(this)
    }

    fun onSecondaryAction() {
        listener?.onSecondaryAction(this)
    }

    fun onViewProfileClick() {
        listener?.onViewProfileClick(this)
    }

    fun onAvatarClick() {
        listener?.onAvatarClick(this)
    }

    fun onMessageClick() {
        listener?.onMessageClick(this)
    }

    fun onUnfriendClick() {
        listener?.onUnfriendClick(this)
    }

    fun onAcceptClick() {
        listener?.onAcceptClick(this)
    }

    fun onDeclineClick() {
        listener?.onDeclineClick(this)
    }

    fun onCancelClick() {
        listener?.onCancelClick(this)
    }

    fun onBlockClick() {
        listener?.onBlockClick(this)
    }

    fun onRemoveClick() {
        listener?.onRemoveClick(this)
    }

    fun onSendRequestClick() {
        listener?.onSendRequestClick(this)
    }

    fun onUnfollowClick() {
        listener?.onUnfollowClick(this)
    }

    fun onChatRequestClick() {
        listener?.onChatRequestClick(this)
    }
}
