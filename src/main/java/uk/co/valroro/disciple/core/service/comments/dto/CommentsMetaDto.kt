package uk.co.valroro.disciple.core.service.comments.dto

/**
 * Paging of a comments or replies page: next is the url of the page after, null on the last one.
 */
data class CommentsMetaDto(
    val next: String? = null,
    val totalCount: Int = 0
)
