package uk.co.valroro.disciple.core.service.archive.dto

/**
 * Descriptive data of an archive entry (release data of a track, links of a folder); duration is
 * in milliseconds.
 */
data class ArchiveMetadataDto(
        val title: String?,
        val description: String?,
        val upc: String?,
        val isrc: String?,
        val artistsNames: String?,
        val releaseDate: String?,
        val copyright: String?,
        val type: String?,
        val credits: String?,
        val coverImage: ArchiveImageDto?,
        val secondaryImage: ArchiveImageDto?,
        val thumbnail: ArchiveImageDto?,
        val artwork: Array<ArchiveImageDto>,
        val duration: Int?,
        val androidSpotifyUrl: String?,
        val androidAppleMusicUrl: String?,
        val androidLinkUrl: String?,
        val linksAppearNative: Boolean,
        val linksShareable: Boolean
)
