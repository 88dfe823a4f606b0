/*
 * Carries a link from a comment together with its page preview.
 */
package uk.co.valroro.disciple.core.service.comments.dto

/**
 * A link found in a comment, with the page's Open Graph data.
 */
data class CommentExternalLinkDto(
    val canonicalUrl: String? = null,
    val ogMetadata: OgMetadata = OgMetadata()
) {
    /**
     * Every field defaults to an empty string, not null, so a missing title reads as "".
     */
    data class OgMetadata(
        val url: String = "",
        val type: String = "",
        val imageUrl: String = "",
        val title: String = "",
        val siteName: String = "",
        val description: String = ""
    )
}
