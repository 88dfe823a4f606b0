package uk.co.valroro.disciple.core.service.music.dto

/**
 * One size of a music image; any field may be missing.
 */
data class MusicImageVersionDto(
        val baseUrl: String?,
        val thumbnailUrl: String?,
        val extension: String?,
        val mimeType: String?,
        val width: Int?,
        val height: Int?
)
