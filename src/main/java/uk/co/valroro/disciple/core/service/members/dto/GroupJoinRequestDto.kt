/*
 * Pairs an optional membership request with an optional group, either of which may be null.
 */
package uk.co.valroro.disciple.core.service.members.dto

data class GroupJoinRequestDto(
        val groupMembershipRequest: GroupMembershipRequestDto?,
        val groupMembership: GroupDto?
)
