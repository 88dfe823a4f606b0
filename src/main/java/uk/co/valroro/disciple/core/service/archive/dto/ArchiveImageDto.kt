package uk.co.valroro.disciple.core.service.archive.dto

import org.joda.time.DateTime

/**
 * The file of an archive entry; versions are its image sizes, and image a nested picture (the
 * thumbnail of a video or a document).
 */
data class ArchiveImageDto(
        val id: Long,
        val hidePublishedDate: Boolean,
        val versions: Map<String, ArchiveImageVersionDto>?,
        val fileUrl: String?,
        val duration: Int?,
        val image: ArchiveImageDto?,
        val title: String?,
        val summary: String?,
        val publishedAt: DateTime?,
        val displayUrl: String?,
        val checkForAd: Boolean
)
