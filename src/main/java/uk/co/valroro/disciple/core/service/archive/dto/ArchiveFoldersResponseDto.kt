package uk.co.valroro.disciple.core.service.archive.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * The sub-folders of a folder, with the link of the next page in meta.
 */
data class ArchiveFoldersResponseDto(val folders: List<ArchiveItemDto>, val meta: MetaPaginationDto?)
