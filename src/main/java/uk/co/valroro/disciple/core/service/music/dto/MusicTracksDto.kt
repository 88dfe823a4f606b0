package uk.co.valroro.disciple.core.service.music.dto

import uk.co.valroro.disciple.core.service.archive.dto.ArchiveItemDto

/**
 * An album's tracks, under a "tracks" key; each is an archive item.
 */
data class MusicTracksDto(
    val tracks: List<ArchiveItemDto>
)
