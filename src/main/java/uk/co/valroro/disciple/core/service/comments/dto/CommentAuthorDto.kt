package uk.co.valroro.disciple.core.service.comments.dto

/**
 * A comment's author; every field has a default, so an absent one reads as null or false.
 */
data class CommentAuthorDto(
    val id: Long? = null,
    val displayName: String? = null,
    val relationship: String? = null,
    val acceptsFriendsRequests: Boolean = false,
    val verified: Boolean = false,
    val avatar: CommentImageVersionsDto? = null
)
