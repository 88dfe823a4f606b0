package uk.co.valroro.disciple.core.service.posts.dto

/**
 * The account's votes on the questions asked for.
 */
data class VotesResponseDto(val votes: List<VoteDto>)
