package uk.co.valroro.disciple.core.service.music.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * A page of music entries; ApiModule's ArchiveItemsDtoInOut fills it from the response's folders,
 * files or albums list.
 */
data class MusicArchiveItemsDto(
        val items: List<MusicArchiveItemDto>,
        val meta: MetaPaginationDto?
)
