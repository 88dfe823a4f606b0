package uk.co.valroro.disciple.core.service.archive.dto

/**
 * One size of an archive image; any field may be missing.
 */
data class ArchiveImageVersionDto(
        val baseUrl: String?,
        val thumbnailUrl: String?,
        val extension: String?,
        val mimeType: String?,
        val width: Int?,
        val height: Int?
)
