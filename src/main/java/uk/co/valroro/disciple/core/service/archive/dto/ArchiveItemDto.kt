package uk.co.valroro.disciple.core.service.archive.dto

import org.joda.time.DateTime

/**
 * One archive entry, a folder or a file; fileType names its kind ("Folder", "Image", "Video",
 * "Track", "Document", ...) and viewType how a folder lists its items.
 */
data class ArchiveItemDto(
        val id: Long,
        val name: String?,
        val fileType: String,
        val file: ArchiveImageDto?,
        val meta: ArchiveMetadataDto?,
        val premiumOnly: Boolean,
        val hasNestedFolders: Boolean,
        val viewType: String?,
        val productName: String?,
        val contentTags: List<String>,
        val publishedAt: DateTime?,
        val displayUrl: String?,
        val downloadable: Boolean,
        val hideNames: Boolean
)
