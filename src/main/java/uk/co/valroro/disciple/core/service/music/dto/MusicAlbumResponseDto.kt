package uk.co.valroro.disciple.core.service.music.dto

/**
 * One album, under the response's "music_album" key.
 */
data class MusicAlbumResponseDto(
        val musicAlbum: MusicArchiveItemDto
)
