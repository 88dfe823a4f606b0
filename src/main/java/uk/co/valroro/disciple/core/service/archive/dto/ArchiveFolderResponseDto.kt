package uk.co.valroro.disciple.core.service.archive.dto

/**
 * Wraps one folder under the "folder" key.
 */
data class ArchiveFolderResponseDto(val folder: ArchiveItemDto)
