/*
 * Wraps exactly one PollDto and adds no other fields.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class PollVoteResponseDto(
        val poll: PollDto
)
