/*
 * Defines the entries a feed list can hold, each wrapping one view model that it exposes as model
 * for diffing and binding. Wall, loading and horizontal group entries take their id from their
 * view model, while the other kinds use a fixed string, so two entries of one of those kinds in a
 * list would share an id. The account header and fields entries also forward profile and
 * custom-field data into their view models.
 */
package app.wall.feed

import android.graphics.Bitmap
import app.account.header.CustomFieldsViewModel
import app.account.header.ProfileItem
import app.feed.post.WallItemVM
import app.feed.post.digest.DigestEmailViewModel
import app.groups.horizontal.HorizontalGroupListViewModel
import ui.recycler.ListItem
import app.wall.invite.WallInviteVm
import app.wall.members.MembersWidgetVm
import app.wall.shimmer.LoadingMorePostVm
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import app.account.mapping.Identifiable as WithEntityId
import uk.co.valroro.disciple.core.service.config.dto.UrlIconsDto

/**
 * The adapter emits this id for visible positions, while its diff compares model.id, which can
 * differ for entries with a fixed id.
 */
sealed class FeedItem(override val id: String) : ListItem, WithEntityId {

    /**
     * The id and model come from the same WallItemVM, so an emitted visible id equals the view
     * model's id, which LoadingHolder relies on to match its post.
     */
    class WallItem(val wallWidget: WallItemVM) : FeedItem(wallWidget.id) {
        override val model: WallItemVM
            get() = wallWidget
    }

    class InviteWallItem(val inviteWallWidgetVM: WallInviteVm) : FeedItem("INVITE_WALL") {
        override val model: WithEntityId
            get() = inviteWallWidgetVM
    }

    class LoadingItem(val loadingWidget: LoadingMorePostVm) : FeedItem(loadingWidget.id) {
        override val model: WithEntityId
            get() = loadingWidget
    }

    class HorizontalGroupItem(val horizontalGroupListWidgetVM: HorizontalGroupListViewModel) : FeedItem(horizontalGroupListWidgetVM.id) {
        override val model: WithEntityId
            get() = horizontalGroupListWidgetVM
    }

    class MembersCardItem(val membersCardWidgetVM: MembersWidgetVm) : FeedItem("WALL_MEMBERS_COMPONENT") {
        override val model: MembersWidgetVm
            get() = membersCardWidgetVM
    }

    class EmailDigestItem(val emailDigestWallWidgetVM: DigestEmailViewModel) : FeedItem("WALL_EMAIL_DIGEST") {
        override val model: DigestEmailViewModel
            get() = emailDigestWallWidgetVM
    }

    class AccountHeaderItem(val accountWidgetVM: ProfileItem) : FeedItem("ACCOUNT_HEADER") {

        override val model: WithEntityId
            get() = accountWidgetVM

        fun setAvatar(bitmap: Bitmap) {
            accountWidgetVM.setPhoto(bitmap)
        }

        fun bindAccount(account: Account, showRelationship: Boolean) {
            // Arguments are positional: email fills the second slot, a null display name becomes
            // an empty string, the flag after followedUsersCount is true, and no relationship or
            // friend request is passed.
            accountWidgetVM.setProfileData(
                account.id,
                account.email,
                account.displayName.orEmpty(),
                account.avatar,
                account.isAcceptingFriendRequests,
                account.isVerified,
                account.isFollowed,
                account.isFollowable,
                account.friendsCount,
                account.postsCount,
                account.customUserValues,
                account.followersCount,
                account.followedUsersCount,
                true,
                showRelationship,
                null,
                null
            )
        }

        fun bindFriend(account: Friend, showRelationship: Boolean) {
            // This is the same call as bindAccount, except that the display name fills both the
            // second and third slots, the flag is false, and the friend's relationship and friend
            // request are passed through.
            accountWidgetVM.setProfileData(
                account.id,
                account.displayName,
                account.displayName,
                account.avatar,
                account.acceptsFriendsRequests,
                account.verified,
                account.followed,
                account.followable,
                account.friendsCount,
                account.postsCount,
                account.customUserValues,
                account.followersCount,
                account.followedUsersCount,
                false,
                showRelationship,
                account.relationship,
                account.friendRequest
            )
        }
    }

    class AccountFieldsItem(val customFieldsWidgetVM: CustomFieldsViewModel) : FeedItem("ACCOUNT_HEADER_FIELDS") {

        override val model: WithEntityId
            get() = customFieldsWidgetVM

        fun bindFields(
            fields: ArrayList<CustomUserField>,
            values: ArrayList<CustomValue>,
            dto: UrlIconsDto?
        ) {
            // Passes both lists and the possibly null icons dto to the view model, which builds
            // its field list from them.
            customFieldsWidgetVM.buildFieldList(fields, values, dto)
        }
    }
}
