/*
 * Mutable, nullable fields describe one image version's URLs, extension, MIME type and size.
 */
package uk.co.valroro.disciple.core.service.common

/**
 * Width and height default to 0, not null, unlike the string fields.
 */
data class CommonImageVersionDto(var baseUrl: String? = null,
                                 var thumbnailUrl: String? = null,
                                 var extension: String? = null,
                                 var mimeType: String? = null,
                                 var width: Int? = 0,
                                 var height: Int? = 0)
