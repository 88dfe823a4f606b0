package uk.co.valroro.disciple.core.service.music.dto

/**
 * Release data of an album or a track (artists, dates, artwork, streaming links).
 */
data class MusicMetadataDto(
        val title: String?,
        val description: String?,
        val upc: String?,
        val isrc: String?,
        val artistsNames: String?,
        val releaseDate: String?,
        val copyright: String?,
        val type: String?,
        val credits: String?,
        val coverImage: MusicArchiveImageDto?,
        val secondaryImage: MusicArchiveImageDto?,
        val thumbnail: MusicArchiveImageDto?,
        val artwork: Array<MusicArchiveImageDto>?,
        val duration: Int?,
        val androidSpotifyUrl: String?,
        val androidAppleMusicUrl: String?,
        val androidLinkUrl: String?,
        val linksAppearNative: Boolean,
        val linksShareable: Boolean
)
