/*
 * Holds a comment video's low, medium and high quality versions; any absent one stays null.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentVideoVersionsDto(
    val lowQuality: CommentVideoVersionDto? = null,
    val mediumQuality: CommentVideoVersionDto? = null,
    val highQuality: CommentVideoVersionDto? = null
)
