/*
 * Converts between the comment service's DTOs and the app's comment models. One direction builds a
 * create-request DTO from the app's request; the other turns a fetched CommentDto into a Comment
 * by handing each nested part (author, sticker, images, videos, gifs, mentions, hashtags, links)
 * to its own mapper in this object. Every image-shaped payload ends in mapVersionEntry, which
 * turns each keyed version into an ImageVersion2 with missing strings and sizes filled in. The
 * object keeps no state, so its functions can be called in any order.
 */
package app.comment.mapper

import app.account.mapping.CommentListResult
import app.posts.feed.PostExternalLink as ExternalLink2
import app.posts.feed.Hashtag as HashtagDto2
import app.posts.feed.Mention as MentionDto2
import uk.co.valroro.disciple.core.service.posts.dto.VideoDto as VideoDto2
import uk.co.valroro.disciple.core.service.posts.dto.VideoThumbnailDimensionsDto as VideoThumbnailDimensions
import uk.co.valroro.disciple.core.service.posts.dto.VideoVersionDto as VideoVersionDto2
import uk.co.valroro.disciple.core.service.posts.dto.VideoVersionsDto as VideoVersionsDto2
import app.comments.loader.Comment
import app.comments.loader.CommentMediaHolder
import app.comments.loader.CreateCommentRequest
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.MediaType
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.service.comments.dto.CommentAuthorDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentExternalLinkDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentHashtagDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentImageVersionDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentImageVersionsDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentMentionDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentVideoDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentVideoVersionDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentVideoVersionsDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentWallGifDto
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentRequestDto
import uk.co.valroro.disciple.core.service.comments.dto.ReportCommentDto
import uk.co.valroro.disciple.core.service.comments.dto.StickerDto
import uk.co.valroro.disciple.core.service.comments.dto.VideoThumbnailDimensionsDto

object CommentDtoMapper {
    /**
     * images and videos go through toMutableList, which builds new lists, so changing the DTO's
     * lists later does not change the request's collections.
     */
    fun toCreateRequest(entry: CreateCommentRequest) = with(entry) {
        CreateCommentRequestDto(
            content = content,
            subscriberOnly = subscriberOnly,
            images = images.toMutableList(),
            videos = videos.toMutableList(),
            gifIds = gif_ids,
            gifProvider = gif_provider,
            mediaType = mediaType,
            stickerId = stickerId,
            mentions = mentions,
            externalLinkUrl = externalLinkUrl
        )
    }

    /**
     * The numeric id becomes a string, and the sticker is mapped only when one is present. The
     * mediaType string is resolved through MediaType.getByName. Images and videos use the member
     * extensions declared below, which the with block can reach because they belong to this
     * object.
     */
    fun mapComment(entry: CommentDto) = with(entry) {
        Comment(
            id = id.toString(),
            sticker = sticker?.let { mapSticker(it) },
            repliesCount = repliesCount,
            author = mapAuthor(author),
            content = content,
            publishedAt = publishedAt,
            liked = liked,
            likesCount = likesCount,
            images = images.map { it.mapImage() },
            videos = videos.map { it.mapVideo() },
            gifs = gifs.map { mapWallGif(it) },
            mediaType = MediaType.getByName(mediaType),
            aspectRatio = aspectRatio,
            mentions = mentions.map { mapMention(it) },
            hashtags = hashtags.map { mapHashtag(it) },
            externalLinks = externalLinks.map { mapExternalLink(it) },
            edited = edited
        )
    }

    /**
     * A missing displayName becomes an empty string, a missing relationship is looked up as
     * "no_relation", and a missing avatar stays null instead of being replaced.
     */
    fun mapAuthor(entry: CommentAuthorDto) = with(entry) {
        Friend(
            id = id.toString(),
            displayName = displayName.orEmpty(),
            relationship = Relationship.getByName(this.relationship ?: "no_relation"),
            acceptsFriendsRequests = acceptsFriendsRequests,
            verified = verified,
            avatar = avatar?.mapImage(),
            0,
            0,
            0,
            0
        )
    }

    /**
     * Moves the fields nested under ogMetadata up into a flat link and keeps canonicalUrl at the
     * top level. Here url is copied as it is, with no fallback to canonicalUrl.
     */
    fun mapExternalLink(entry: CommentExternalLinkDto) = with(entry) {
        ExternalLink2(
            canonicalUrl = canonicalUrl,
            url = ogMetadata.url,
            type = ogMetadata.type,
            imageUrl = ogMetadata.imageUrl,
            title = ogMetadata.title,
            siteName = ogMetadata.siteName,
            description = ogMetadata.description
        )
    }

    fun mapReport(entry: ReportCommentDto) = with(entry) {
        CommentListResult(
            id = id,
            authorId = authorId,
            itemId = reportableType,
            reasonId = reportableId,
            text = reason
        )
    }

    /**
     * indices are passed through unchanged, here and in mapHashtag, so the mention and hashtag
     * positions stay the same as the service sent them.
     */
    fun mapMention(entry: CommentMentionDto) = with(entry) {
        MentionDto2(
            userId = userId,
            indices = indices
        )
    }

    fun mapHashtag(entry: CommentHashtagDto) = with(entry) {
        HashtagDto2(
            text = text,
            indices = indices
        )
    }

    /**
     * png and webp are both optional and are mapped separately into image and image2; either one
     * is null when its asset is absent.
     */
    fun mapSticker(entry: StickerDto) = with(entry) {
        CommentMediaHolder(
            id = id,
            image = png?.mapImage(),
            image2 = webp?.mapImage()
        )
    }

    /**
     * Each entry of the versions map becomes a key/ImageVersion2 pair, and toMap rebuilds a map
     * with the same keys. For example, entries "small" and "large" give a two-entry map with those
     * keys. Because the source is already a map, no key can repeat; an empty versions map gives an
     * empty result.
     */
    fun CommentImageVersionsDto.mapImage(): ImageFromApi {
        val transformedVersions = versions
            .map { it.mapVersionEntry() }
            .toMap()
        return ImageFromApi(
            id = id.toString(),
            versions = ImageVersions2(
                versions = transformedVersions
            )
        )
    }

    /**
     * Scalar fields are copied directly; the nested versions and thumbnail dimensions are
     * converted by the extensions below.
     */
    fun CommentVideoDto.mapVideo(): VideoDto2 {
        return VideoDto2(
            id = id,
            versions = versions.mapVideoVersions(),
            playlistUrl = playlistUrl,
            checkForAd = checkForAd,
            thumbnailUrl = thumbnailUrl,
            thumbnailDimensions = thumbnailDimensions.mapThumbnailDimensions()
        )
    }

    fun VideoThumbnailDimensionsDto.mapThumbnailDimensions(): VideoThumbnailDimensions {
        return VideoThumbnailDimensions(
            width = width,
            height = height
        )
    }

    /**
     * Declared on a nullable receiver, so a missing quality tier yields null rather than failing.
     * This lets mapVideoVersions call it directly on each tier.
     */
    fun CommentVideoVersionDto?.mapVideoVersion(): VideoVersionDto2? {
        return this?.let {
            VideoVersionDto2(
                baseUrl = baseUrl,
                thumbnailUrl = thumbnailUrl,
                width = width,
                height = height
            )
        }
    }

    /**
     * Each of the three tiers is converted separately, so any combination of them can be null in
     * the result.
     */
    fun CommentVideoVersionsDto.mapVideoVersions(): VideoVersionsDto2 {
        return VideoVersionsDto2(
            lowQuality = lowQuality.mapVideoVersion(),
            mediumQuality = mediumQuality.mapVideoVersion(),
            highQuality = highQuality.mapVideoVersion()
        )
    }

    /**
     * Keeps the key and replaces each null string with "" and each null size with 0. For example,
     * a version that has only baseUrl "x" becomes ImageVersion2("x", "", "", "", 0, 0).
     */
    fun Map.Entry<String, CommentImageVersionDto>.mapVersionEntry(): Pair<String, ImageVersion2> {
        return this.key to ImageVersion2(
            baseUrl = value.baseUrl.orEmpty(),
            thumbnailUrl = value.thumbnailUrl.orEmpty(),
            extension = value.extension.orEmpty(),
            mimeType = value.mimeType.orEmpty(),
            width = value.width ?: 0,
            height = value.height ?: 0
        )
    }

    // GIFs carry no id of their own, so only their webp versions are mapped and "0" is used as id
    fun mapWallGif(it: CommentWallGifDto): ImageFromApi {
        // The webp versions go through the same mapVersionEntry as ordinary images, so missing
        // sizes become 0 here too.
        val transformedVersions = it.webp.versions
            .map { it.mapVersionEntry() }
            .toMap()
        return ImageFromApi(
            id = "0",
            versions = ImageVersions2(
                versions = transformedVersions
            )
        )
    }
}
