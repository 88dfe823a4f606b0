/*
 * Holds one video version's optional URLs and its pixel size, which defaults to zero.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentVideoVersionDto(
    val baseUrl: String? = null,
    val thumbnailUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0
)
