package uk.co.valroro.disciple.core.service.comments.dto

/**
 * A hashtag in a comment's text with its start and end indices.
 */
data class CommentHashtagDto(
    var text: String = "",
    var indices: IntArray? = null
)
