package uk.co.valroro.disciple.core.repository.archive.model

/**
 * Data class to hold a response returning a folder
 */
data class ArchiveFolderResponse(
        val folder: ArchiveItem
)
