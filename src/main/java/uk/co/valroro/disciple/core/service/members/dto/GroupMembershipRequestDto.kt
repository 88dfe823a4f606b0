/*
 * Links one group to one participant, and both are required and non-null.
 */
package uk.co.valroro.disciple.core.service.members.dto

data class GroupMembershipRequestDto(
        val group: GroupDto,
        val user: ParticipantDto
)
