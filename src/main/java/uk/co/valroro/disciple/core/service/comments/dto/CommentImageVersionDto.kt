/*
 * Holds one image version's URLs, file type and pixel size; width and height may be null but
 * default to zero.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class CommentImageVersionDto(
    var baseUrl: String? = null,
    var thumbnailUrl: String? = null,
    var extension: String? = null,
    var mimeType: String? = null,
    var width: Int? = 0,
    var height: Int? = 0
)
