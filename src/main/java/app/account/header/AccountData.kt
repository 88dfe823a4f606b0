/*
 * Holds the values one profile header needs, fixed at construction. Some are public properties;
 * the rest are private and can be read only through the accessor functions below.
 */
package app.account.header

import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi

/**
 * What one profile header shows: the user, the counts, and which buttons and menu entries are
 * visible. Built by [ProfileItem.setProfileData], which works out each flag from the relationship;
 * read by [AccountHeaderView].
 */
class AccountData(
    private val id: String,
    val email: String,
    private val displayName: String,
    private val avatar: ImageFromApi?,
    val friendsCount: Int,
    private val posts: Int,
    val customUserValues: ArrayList<CustomValue>,
    private val followings: Int,
    private val followers: Int,
    val isFriend: Boolean,
    val isVerified: Boolean,
    val hasThreeDots: Boolean,
    val isFollowVisible: Boolean,
    val isMessagesVisible: Boolean,
    val isMessageVisible: Boolean,
    val isAcceptRequestVisible: Boolean,
    val isAddAsFriendVisible: Boolean,
    val isCancelRequestVisible: Boolean,
    val isIgnoreRequestVisible: Boolean,
    val isFollowing: Boolean,
    val acceptsFriendRequests: Boolean
) {
    /**
     * Each accessor returns its constructor argument unchanged. There is no setter, so showing a
     * changed relationship or count means building a new AccountData.
     */
    fun userId(): String = id
    fun username(): String = displayName
    /**
     * Null when the header was built without an avatar, so the view must handle a missing image.
     */
    fun image(): ImageFromApi? = avatar
    fun postsCount(): Int = posts
    fun followingsCount(): Int = followings
    fun followersCount(): Int = followers
}
