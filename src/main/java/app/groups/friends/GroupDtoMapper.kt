/*
 * Converts service-layer DTOs for users, groups and membership requests into kernel entities. The
 * response mapper walks each request entry, and each request is built by mapping its group with
 * toGroup and its user with toFriend, so nested conversions share one set of defaults. toGroup
 * accepts a null DTO by substituting a fallback for every field, while toFriend needs a non-null
 * participant. The functions sit on the companion object, keep no state and can be called in any
 * order.
 */
package app.groups.friends

import app.image.map.ImageMapper
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.PostingPermission
import uk.co.valroro.disciple.core.service.members.dto.ParticipantDto as FriendDto
import uk.co.valroro.disciple.core.service.members.dto.GroupDto
import uk.co.valroro.disciple.core.service.members.dto.GroupMembershipRequestDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto

internal class GroupDtoMapper {
  companion object {
    /**
     * The numeric id becomes a string through toString. A missing relationship falls back to the
     * NO_RELATION name before lookup, so getByName never receives null. The avatar is mapped only
     * when one is present.
     */
    fun toFriend(user: FriendDto): Friend =
            Friend(
                    id = user.id.toString(),
                    displayName = user.displayName,
                    relationship = Relationship.getByName(
                            user.relationship ?: Relationship.NO_RELATION.name
                    ),
                    acceptsFriendsRequests = user.acceptsFriendRequests,
                    verified = user.verified,
                    avatar = user.avatar?.let { ImageMapper.toImage(it) },
                    friendsCount = user.friendsCount,
                    followersCount = user.followersCount,
                    followedUsersCount = user.followedUsersCount,
                    postsCount = user.postsCount,
                    followed = user.followed,
                    followable = user.followable
            )

    /**
     * Every field is read with a safe call, so a null DTO still yields a Group. For example, a
     * null DTO gives name and key null, membersCount 0, and membersViewable, commentingEnabled and
     * sharingEnabled true. It also gives the other flags false. Missing enum names are passed as
     * an empty string to each fromName lookup. categoryCount is always "-1", whatever the DTO
     * holds, and userMembership is taken from the DTO's membershipStatus.
     */
    fun toGroup(dto: GroupDto?): Group =
            Group(
                    name = dto?.name,
                    key = dto?.key,
                    membershipType = MembershipType.fromName(dto?.membershipType ?: ""),
                    postingPermission = PostingPermission.fromName(
                            dto?.postingPermission ?: ""
                    ),
                    hottestFilterEnabled = dto?.hottestFilterEnabled ?: false,
                    membersCount = dto?.membersCount ?: 0,
                    userRole = UserRole.fromName(dto?.userRole ?: ""),
                    description = dto?.description,
                    layout = LayoutType.fromName(dto?.layout ?: ""),
                    image = if (dto?.image != null) ImageMapper.toImage(dto.image) else null,
                    categoryCount = "-1",
                    userMembership = UserMembership.fromName(dto?.membershipStatus ?: ""),
                    membersViewable = dto?.membersViewable ?: true,
                    onefeed = dto?.onefeed ?: false,
                    imageDefault = dto?.imageDefault ?: false,
                    commentingEnabled = dto?.commentingEnabled ?: true,
                    sharingEnabled = dto?.sharingEnabled ?: true,
                    highlightAdmins = dto?.highlightAdmins ?: false,
                    highlightNewMembers = dto?.highlightNewMembers ?: false
            )

    /**
     * The group may be null here and is still mapped through toGroup's defaults. The user is
     * passed straight to toFriend.
     */
    fun toGroupMembershipRequest(entry: GroupMembershipRequestDto): GroupMembershipRequest =
            GroupMembershipRequest(
                    group = toGroup(entry.group),
                    user = toFriend(entry.user)
            )

    fun toGroupMembershipRequestsResponse(
            entry: GroupMembershipRequestsResponseDto
    ): GroupMembershipRequestsResponse = GroupMembershipRequestsResponse(
            groupMembershipRequests = entry.groupMembershipRequests.map {
                // Entries keep their original order, and meta is copied across without conversion.
                toGroupMembershipRequest(it)
            },
            meta = entry.meta
    )
  }
}
