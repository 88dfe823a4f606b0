/*
 * Converts music archive DTOs from the service layer into album, post image, metadata and image
 * version values. toAlbum is the entry point and hands off to toPostImage and toMetadata. Those
 * reuse toPostImage for every nested image, and toImage, toVersionPair and toImageVersion for the
 * version map. Each converter that takes a nullable DTO returns null for null input.
 */
package app.music.mapper

import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Metadata2
import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveImageDto
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemDto
import uk.co.valroro.disciple.core.service.music.dto.MusicImageVersionDto
import uk.co.valroro.disciple.core.service.music.dto.MusicMetadataDto

class AlbumMapper {
    companion object {
        fun toAlbum(dto: MusicArchiveItemDto?): MusicAlbum? {
            return dto?.let {
                MusicAlbum(
                    id = "${it.id}",
                    title = it.name,
                    sourceKey = it.fileType,
                    image = toPostImage(it.file),
                    metadata = toMetadata(it.meta),
                    offline = it.premiumOnly
                )
            }
        }

        fun toPostImage(dto: MusicArchiveImageDto?): PostImage? {
            return dto?.let {
                // Arguments are positional, so their order must match the PostImage constructor.
                PostImage(
                    it.id,
                    it.hidePublishedDate,
                    toImage(it),
                    it.fileUrl,
                    it.duration,
                    toPostImage(it.image),
                    it.title,
                    it.summary,
                    it.publishedAt,
                    it.displayUrl,
                    it.checkForAd
                )
            }
        }

        fun toPostImages(dtos: Array<MusicArchiveImageDto>?): Array<PostImage>? {
            // A null array yields null, not an empty array.
            return dtos?.mapNotNull { toPostImage(it) }?.toTypedArray()
        }

        fun toMetadata(dto: MusicMetadataDto?): Metadata2? {
            return dto?.let {
                Metadata2(
                    it.title,
                    it.description,
                    it.upc,
                    it.isrc,
                    it.artistsNames,
                    it.releaseDate,
                    it.copyright,
                    it.type,
                    it.credits,
                    toPostImage(it.coverImage),
                    toPostImage(it.secondaryImage),
                    toPostImage(it.thumbnail),
                    toPostImages(it.artwork),
                    it.duration,
                    it.androidSpotifyUrl,
                    it.androidAppleMusicUrl,
                    it.androidLinkUrl,
                    it.linksAppearNative,
                    it.linksShareable
                )
            }
        }

        /**
         * Takes a non-null DTO, so callers must check for null first, as toPostImage does through
         * let.
         */
        fun toImage(dto: MusicArchiveImageDto): ImageFromApi =
            ImageFromApi(
                id = "${dto.id}",
                versions = ImageVersions2(dto.versions.entries.associateTo(LinkedHashMap()) { toVersionPair(it) })
            )


        fun toVersionPair(entry: Map.Entry<String, MusicImageVersionDto>): Pair<String, ImageVersion2> {
            return Pair(
                entry.key,
                toImageVersion(entry.value)
            )
        }

        fun toImageVersion(dto: MusicImageVersionDto): ImageVersion2 =
            ImageVersion2(
                baseUrl = dto.baseUrl ?: "",
                thumbnailUrl = dto.thumbnailUrl ?: "",
                extension = dto.extension ?: "",
                mimeType = dto.mimeType ?: "",
                width = dto.width ?: 0,
                height = dto.height ?: 0
            )
    }
}
