/*
 * Pairs a vote id with a question id, both required.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class VoteDto(
    val id: Long,
    val questionId: Long
)
