package uk.co.valroro.disciple.core.service.archive.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * A page of files, with the link of the next page in meta.
 */
data class ArchiveFilesResponseDto(val files: List<ArchiveItemDto>, val meta: MetaPaginationDto?)
