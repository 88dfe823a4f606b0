package uk.co.valroro.disciple.core.service.groups.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto
import uk.co.valroro.disciple.core.service.members.dto.GroupDto

/**
 * A page of groups; meta is null when the server sends no paging.
 */
class GetGroupsResponseDto(
        val groups: List<GroupDto> = emptyList(),
        val meta: MetaPaginationDto?
)
