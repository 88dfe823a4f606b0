package uk.co.valroro.disciple.core.service.music.dto

import org.joda.time.DateTime

/**
 * The file of a music entry: its image sizes (versions), its audio address (fileUrl) and a nested
 * picture (image).
 */
data class MusicArchiveImageDto(
        val id: Long,
        val hidePublishedDate: Boolean,
        val versions: Map<String, MusicImageVersionDto>,
        val fileUrl: String?,
        val duration: Int?,
        val image: MusicArchiveImageDto?,
        val title: String?,
        val summary: String?,
        val publishedAt: DateTime?,
        val displayUrl: String?,
        val checkForAd: Boolean
)
