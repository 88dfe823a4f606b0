/*
 * Names the liked target by a required type string and an optional numeric id.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentLikeableDto(
    val likeableType: String,
    val likeableId: Long? = null
)
