package uk.co.valroro.disciple.core.service.groups.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto
import uk.co.valroro.disciple.core.service.members.dto.GroupMembershipRequestDto

/**
 * A page of a group's membership requests; also imported as GroupMembershipRequestResponseDto (members.dto), one class.
 */
class GroupMembershipRequestsResponseDto(
        val groupMembershipRequests: List<GroupMembershipRequestDto> = emptyList(),
        val meta: MetaPaginationDto
)
