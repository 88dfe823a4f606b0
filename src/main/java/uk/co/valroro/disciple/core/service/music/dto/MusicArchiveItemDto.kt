package uk.co.valroro.disciple.core.service.music.dto

/**
 * One music entry (an album, or a track of an album) as the music endpoints send it; fileType names
 * its kind and premiumOnly whether only subscribers may play it.
 */
data class MusicArchiveItemDto(
        val id: Long,
        val name: String?,
        val fileType: String?,
        val file: MusicArchiveImageDto?,
        val meta: MusicMetadataDto?,
        val premiumOnly: Boolean
)
