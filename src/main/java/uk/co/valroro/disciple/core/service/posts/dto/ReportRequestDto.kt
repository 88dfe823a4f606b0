package uk.co.valroro.disciple.core.service.posts.dto

/**
 * A report of a post: the reason, and the post, which also fills the request path.
 */
data class ReportRequestDto(val reason: String, val postId: String)
