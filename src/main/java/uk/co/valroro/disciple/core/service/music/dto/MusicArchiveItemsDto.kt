package uk.co.valroro.disciple.core.service.music.dto

import uk.co.valroro.disciple.core.service.archive.dto.ArchiveItemDto
import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * A page of albums (or folders, or files: ApiModule's ArchiveItemsDtoInOut reads whichever list
 * the answer holds) with its pagination block. Its items are archive items (ArchiveItemDto, which
 * the music code also names MusicArchiveItemDto).
 */
data class MusicArchiveItemsDto(
    val archiveItems: List<ArchiveItemDto>,
    val meta: MetaPaginationDto?
)
