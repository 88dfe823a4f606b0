package uk.co.valroro.disciple.core.service.posts.dto

/**
 * The post's links; image may be absent.
 */
data class LinksDto(val image: ImageLinkDto?)

/**
 * A link on the post's image; shareable is false when absent.
 */
data class ImageLinkDto(val url: String?, val shareable: Boolean = false)
