/*
 * One page of participants plus pagination metadata, with users empty when not passed.
 */
package uk.co.valroro.disciple.core.service.members.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

class GetMembersResponseDto(
        val users: List<ParticipantDto> = emptyList(),
        val meta: MetaPaginationDto
)
