package uk.co.valroro.disciple.core.service.posts.dto

/**
 * A mentioned user and the [start, end) indices of the mention in the content.
 */
data class MentionDto(val userId: Long, val indices: IntArray?)
