/*
 * Turns a friends list and its total count into member items, keeping the first 19 and appending a
 * remainder item.
 */
package app.wall.members

import app.groups.friends.FriendsWithTotalCount
import app.image.glide.ImageLoader
import app.post.author.getSvgUrl
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.domain.members.MembersFragment

fun FriendsWithTotalCount.toMembers(key: String?, type: MembersFragment.MemberType): List<MemberItem> {
    val user = friends
            .map<Friend, MemberItem> { item ->
                man(item)
            }
            .take(19)
            .toMutableList()

    // Exactly 19 after take means a remainder tile is added; for example, a totalCount of 45 gives
    // a count of 26.
    if (user.size == 19) {
        user.add(MemberItem.MoreMembersItem(totalCount-19, key,type))
    }

    return user
}

private fun man(item: Friend): MemberItem.Member {
    // Only the first badge, if any, is shown.
    val leftBadge = item.badges.getOrNull(0)

    return MemberItem.Member(
            name = item.displayName,
            avatarUrl = ImageLoader.findBaseUrl(item.avatar, 200f),
            userId = item.id,
            badgeName = leftBadge?.name,
            badgeIconUrl = leftBadge?.getSvgUrl()
    )
}
