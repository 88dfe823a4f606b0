/*
 * Group describes a wall, with every field defaulted so a partial answer still builds; only
 * userMembership can change, and changing it flips isJoined. isJoined and isPostable are derived
 * on each read, and only the constructor fields are parcelled. With all defaults, Group() is a
 * group the user has not joined and cannot post on: membership NOT_MEMBER, and permission and role
 * null.
 */
package uk.co.valroro.disciple.core.kernel.model.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.posts.model.value.PostingPermission

/**
 * A group (wall) as GroupDtoMapper builds it from the server's group; userMembership is the signed-in user's standing.
 */
@Parcelize
data class Group(
        val name: String? = null,
        val key: String? = null,
        val membershipType: MembershipType? = null,
        val postingPermission: PostingPermission? = null,
        val hottestFilterEnabled: Boolean = false,
        val membersCount: Int = 0,
        val userRole: UserRole? = null,
        val description: String? = null,
        val layout: LayoutType? = null,
        val image: ImageFromApi? = null,
        val categoryCount: String = "-1",
        var userMembership: UserMembership = UserMembership.NOT_MEMBER,
        val membersViewable: Boolean = true,
        val onefeed: Boolean = false,
        val imageDefault: Boolean = false,
        val commentingEnabled: Boolean = true,
        val sharingEnabled: Boolean = true,
        val highlightAdmins: Boolean = false,
        val highlightNewMembers: Boolean = false
) : Parcelable {

    /**
     * Only MEMBER counts; NOT_MEMBER and any other membership value read as not joined.
     */
    val isJoined: Boolean
        get() = userMembership == UserMembership.MEMBER

    /** Everyone may post on the wall, or only admins and this user is one. */
    val isPostable: Boolean
        get() = postingPermission == PostingPermission.EVERYONE || userRole == UserRole.ADMIN

    /** The group's wall is addressed by its key (a new post's options take the key as their wall). */
    fun wallId(): String? = key
}
