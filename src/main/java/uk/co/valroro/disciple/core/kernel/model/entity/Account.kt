/*
 * Account keeps the server's account fields and derives its answers from them on each read. Only
 * email and groups can change. wallGroups, findGroup and hasAdminGroup only read groups, so before
 * the list is set they find nothing.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus

/**
 * The signed-in member's account as DtoMappers.toAccount builds it from the server's account;
 * the groups are the ones the account can see, set after the account loads.
 */
@Parcelize
class Account(
    val id: String,
    var email: String,
    val displayName: String?,
    val avatar: ImageFromApi?,
    val relationship: Relationship,
    val bornAt: DateTime?,
    val sex: String?,
    val isAcceptingFriendRequests: Boolean,
    val facebookUid: String?,
    val canPush: Boolean,
    val accessibleWalls: ArrayList<String>,
    val role: RoleType,
    val isVerified: Boolean,
    val emailConfirmationRequired: Boolean,
    val isEmailConfirmed: Boolean,
    val isFollowable: Boolean,
    val isFollowed: Boolean,
    val friendsCount: Int,
    val postsCount: Int,
    val customUserValues: ArrayList<CustomValue>,
    val trialTaken: Boolean,
    val agreedLegal: AgreedLegal?,
    val isOnboardingCompleted: Boolean,
    private val subscriptionStatus: SubscriptionStatus,
    val followersCount: Int,
    val followedUsersCount: Int
) : Parcelable {
    /**
     * Not parcelled: an Account rebuilt from a parcel starts with an empty list, and the group
     * helpers give nothing until it is set again.
     */
    @IgnoredOnParcel
    var groups: ArrayList<Group> = ArrayList()

    /**
     * The largest version of the avatar (versions sort by height), or null without an avatar.
     */
    val avatarUrl: String?
        get() = avatar?.versions?.images?.lastOrNull()?.url

    /**
     * The constructor property is private so this function can take the getter name; a public
     * property would generate a clashing getSubscriptionStatus().
     */
    fun getSubscriptionStatus(): SubscriptionStatus = subscriptionStatus

    /**
     * When the app asks for confirmed emails, the account passes if the server does not require
     * confirmation for it or the email is confirmed.
     */
    fun isEmailConfirmedOrNotRequired(emailConfirmationEnabled: Boolean): Boolean =
        !emailConfirmationEnabled || !emailConfirmationRequired || isEmailConfirmed

    /**
     * Only these two roles pass; any other RoleType gives false.
     */
    fun isAdministratorOrArtist(): Boolean = role == RoleType.ADMINISTRATOR || role == RoleType.ARTIST

    /** Administrators and artists may broadcast live (the same rule the players use for go-live). */
    val canGoLive: Boolean
        get() = isAdministratorOrArtist()

    /** The groups whose wall this account may post on. */
    val wallGroups: List<Group>
        get() = groups.filter { it.isPostable }

    /**
     * The first group with an equal key wins; a null key matches a group whose key is null.
     */
    fun findGroup(key: String?): Group? = groups.firstOrNull { it.key == key }

    /**
     * True if any group gives this user the ADMIN role; an empty list gives false.
     */
    fun hasAdminGroup(): Boolean = groups.any { it.userRole == UserRole.ADMIN }
}
