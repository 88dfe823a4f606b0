/*
 * ExternalLinkDto pairs an optional canonical URL with an OgMetadataDto that is always present,
 * though each of its fields may be null.
 */
package uk.co.valroro.disciple.core.service.posts.dto

/**
 * A link in the post's text with its Open Graph data; every Open Graph field may be absent.
 */
data class ExternalLinkDto(val canonicalUrl: String?, val ogMetadata: OgMetadataDto)

data class OgMetadataDto(
        val url: String?,
        val type: String?,
        val imageUrl: String?,
        val title: String?,
        val siteName: String?,
        val description: String?
)
