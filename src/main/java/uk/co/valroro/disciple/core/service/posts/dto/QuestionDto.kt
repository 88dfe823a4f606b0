package uk.co.valroro.disciple.core.service.posts.dto

/**
 * One answer of a poll; voted is var, filled from the account's poll votes.
 */
data class QuestionDto(val id: Long, val content: String, var voted: Boolean = false, val votesCount: Int = 0)
