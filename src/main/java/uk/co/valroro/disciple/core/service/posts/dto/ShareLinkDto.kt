/*
 * Carries a share link's url, post id and code, all nullable.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ShareLinkDto(
    val url: String?,
    val postId: Long?,
    val code: String?
)
