/*
 * Converts archive DTOs from the service layer into repository and kernel model values, without
 * keeping any state. toArchiveItem is the entry point: it hands the item's file to toPostImage and
 * its metadata to toMetadata. toMetadata maps the cover, secondary, thumbnail and artwork images
 * through toPostImage and toPostImages. toPostImage recurses into each nested image and builds an
 * ImageFromApi, whose versions come from toImageVersionEntry and toImageVersion. Null DTOs map to
 * null results, while missing strings inside a version become empty strings and missing sizes
 * become zero.
 */
package archive.mapper

import kotlin.Pair
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Metadata2
import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveImageDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveImageVersionDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveItemDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveMetadataDto

object ArchiveMapper {
    /**
     * Arguments are positional, so their order must match the ArchiveItem constructor. The id is
     * turned into a string and a null name becomes an empty string, while the two false values and
     * the null are fixed here rather than read from the DTO.
     */
    fun toArchiveItem(archiveItemDto: ArchiveItemDto): ArchiveItem {
        return ArchiveItem(
            archiveItemDto.id.toString(),
            archiveItemDto.name ?: "",
            ArchiveItemType.getByName(archiveItemDto.fileType),
            toPostImage(archiveItemDto.file),
            toMetadata(archiveItemDto.meta),
            archiveItemDto.premiumOnly,
            archiveItemDto.hasNestedFolders,
            ArchiveViewType.getByName(archiveItemDto.viewType),
            archiveItemDto.productName,
            archiveItemDto.contentTags,
            archiveItemDto.publishedAt,
            archiveItemDto.displayUrl,
            false,
            false,
            archiveItemDto.downloadable,
            null,
            archiveItemDto.hideNames
        )
    }

    fun toMetadata(dto: ArchiveMetadataDto?): Metadata2? {
        // A null DTO yields null, and so may each of the three single images, while the artwork
        // always maps to an array.
        return dto?.let {
            Metadata2(
                title = it.title,
                description = it.description,
                upc = it.upc,
                isrc = it.isrc,
                artistsNames = it.artistsNames,
                releaseDate = it.releaseDate,
                copyright = it.copyright,
                type = it.type,
                credits = it.credits,
                coverImage = toPostImage(it.coverImage),
                secondaryImage = toPostImage(it.secondaryImage),
                thumbnail1x1 = toPostImage(it.thumbnail),
                thumbnails16x9 = toPostImages(it.artwork),
                duration = it.duration,
                androidSpotifyUrl = it.androidSpotifyUrl,
                androidAppleMusicUrl = it.androidAppleMusicUrl,
                androidLinkUrl = it.androidLinkUrl,
                linksAppearNative = it.linksAppearNative,
                linksShareable = it.linksShareable
            )
        }
    }

    fun toPostImages(file: Array<ArchiveImageDto>): Array<PostImage> {
        // Elements are non-null and toPostImage returns null only for a null DTO, so the result
        // keeps the input's length and order; for example, three DTOs give three images.
        val list = file.mapNotNull { toPostImage(it) }
        return list.toTypedArray()
    }

    fun toPostImage(dto: ArchiveImageDto?): PostImage? {
        // Builds the ImageFromApi from this same DTO and converts the nested image by calling
        // itself, so the depth of the result follows the depth of the DTO nesting.
        return dto?.let {
            PostImage(
                id = it.id,
                hidePublishedDate = it.hidePublishedDate,
                imageFromApi = toImageFromApi(it),
                fileUrl = it.fileUrl,
                duration = it.duration,
                image = toPostImage(it.image),
                title = it.title,
                summary = it.summary,
                publishedAt = it.publishedAt,
                displayUrl = it.displayUrl,
                checkForAd = it.checkForAd
            )
        }
    }

    fun toImageFromApi(dto: ArchiveImageDto): ImageFromApi {
        // an image without versions of its own falls back to its nested image
        val imageDto = if (dto.versions != null && dto.versions!!.isNotEmpty()) {
            dto
        } else {
            // If the DTO has no versions and no nested image, the DTO itself is used, giving its
            // own id and an empty versions map.
            dto.image ?: dto
        }

        // Insertion order is kept, so versions appear in the order the DTO's map yields them.
        val versions = LinkedHashMap<String, ImageVersion2>()
        // When neither the DTO nor its nested image has a versions map, the map stays empty.
        for (entry in imageDto.versions.orEmpty().entries) {
            val pair = toImageVersionEntry(entry)
            versions[pair.first] = pair.second
        }

        return ImageFromApi(
            id = imageDto.id.toString(),
            versions = ImageVersions2(versions)
        )
    }

    fun toImageVersionEntry(
        entry: Map.Entry<String, ArchiveImageVersionDto>
    ) = Pair(entry.key, toImageVersion(entry.value))

    fun toImageVersion(value: ArchiveImageVersionDto): ImageVersion2 {
        // Missing fields fall back to defaults, so a version carrying only a base URL maps to an
        // empty thumbnail, extension and MIME type, with width and height 0.
        return ImageVersion2(
            baseUrl = value.baseUrl ?: "",
            thumbnailUrl = value.thumbnailUrl ?: "",
            extension = value.extension ?: "",
            mimeType = value.mimeType ?: "",
            width = value.width ?: 0,
            height = value.height ?: 0
        )
    }
}
