package uk.co.valroro.disciple.core.service.music.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * An album's tracks, under the response's "tracks" key.
 */
data class MusicTracksDto(
        val tracks: List<MusicArchiveItemDto>,
        val meta: MetaPaginationDto?
)
