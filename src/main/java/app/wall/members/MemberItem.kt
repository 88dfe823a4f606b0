/*
 * Entries of a members strip: either one member with an avatar and an optional badge, or a
 * trailing item that counts the rest and carries a group key and member type.
 */
package app.wall.members

import uk.co.valroro.domain.members.MembersFragment

sealed class MemberItem {

    class Member(
            val name: String,
            val avatarUrl: String?,
            val userId: String,
            val badgeName: String?,
            val badgeIconUrl: String?
    ) : MemberItem()

    class MoreMembersItem(
            val count: Int,
            val groupKey: String?,
            val type: MembersFragment.MemberType
    ) : MemberItem()
}
