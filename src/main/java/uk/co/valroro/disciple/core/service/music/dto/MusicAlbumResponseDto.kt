package uk.co.valroro.disciple.core.service.music.dto

import uk.co.valroro.disciple.core.service.archive.dto.ArchiveItemDto

/**
 * One album, under a "music_album" key.
 */
data class MusicAlbumResponseDto(
    val musicAlbum: ArchiveItemDto
)
