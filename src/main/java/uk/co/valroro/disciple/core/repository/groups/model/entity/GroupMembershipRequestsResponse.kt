package uk.co.valroro.disciple.core.repository.groups.model.entity

import uk.co.valroro.disciple.core.repository.members.model.entity.GroupMembershipRequest
import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * A group's membership requests with the page's meta as the server sent it.
 */
class GroupMembershipRequestsResponse(
        val groupMembershipRequests: List<GroupMembershipRequest>,
        val meta: MetaPaginationDto
)
