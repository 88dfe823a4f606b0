/*
 * Turns comment service responses into CommentV2 display models and uses the injected selectImage
 * to pick a single image version per image, asking for width 300 for avatars and stickers and 700
 * for media. toCommentItem assembles the author, metadata, paragraph, media list, links and
 * sticker; mapComments and mapReplies run it over a page and wrap the items with the next-page
 * cursor. Images, gifs and videos are flattened into one PostMedia list in that order. The class
 * holds no mutable state.
 */
package app.comment.mapper

import android.graphics.Typeface
import app.comments.model.CommentAuthor
import app.comments.model.CommentMetadata
import app.comments.model.CommentV2
import app.comments.model.StickerData2
import app.posts.feed.Hashtag
import app.posts.feed.Mention
import app.posts.feed.PostExternalLink
import app.posts.feed.PostMedia
import app.posts.feed.PostMediaType
import app.posts.feed.PostParagraph
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.service.comments.dto.CommentDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentImageVersionDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentImageVersionsDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentWallGifDto
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto
import uk.co.valroro.disciple.core.service.comments.dto.StickerDto

class CommentModelMapper(
    // Accepted but not used by the mapping
    typeface: Typeface,
    private val selectImage: ImageVersions2.(width: Float) -> ImageVersion2?
) {

    /**
     * The avatar is mapped to an ImageFromApi and reduced to the baseUrl of the version picked for
     * width 300; the result is null if there is no avatar or no version is picked. A link's url
     * falls back to canonicalUrl when ogMetadata.url is empty, and to "" when canonicalUrl is also
     * null. For example, url "" with canonicalUrl "c" gives "c".
     */
    fun toCommentItem(entry: CommentDto, isReply: Boolean) = with(entry) {
        CommentV2(
            id = id.toString(),
            replyToId = entry.replyToId,
            commentAuthor = CommentAuthor(
                id = author.id.toString(),
                displayName = author.displayName.orEmpty(),
                verified = author.verified,
                avatar = author.avatar?.mapImage()?.versions?.selectImage(300f)?.baseUrl
            ),
            commentMetadata = CommentMetadata(
                edited = edited,
                isReply = isReply,
                publishedAt = entry.publishedAt,
                liked = entry.liked,
                likedCount = entry.likesCount,
                aspectRatio = entry.aspectRatio,
                repliesCount = entry.repliesCount
            ),
            paragraph = PostParagraph(
                content = content,
                edited = edited,
                hashtag = entry.hashtags.map { Hashtag(it.text, it.indices) },
                mentions = entry.mentions.map { Mention(it.userId, it.indices) }
            ),
            media = buildMediaItems(entry),
            links = entry.externalLinks.map { PostExternalLink(
                canonicalUrl = it.canonicalUrl,
                url = it.ogMetadata.url.ifEmpty { it.canonicalUrl.orEmpty() },
                type = it.ogMetadata.type,
                imageUrl = it.ogMetadata.imageUrl,
                title = it.ogMetadata.title,
                siteName = it.ogMetadata.siteName,
                description = it.ogMetadata.description
            ) },
            stickerData = mapSticker(entry.sticker)
        )
    }

    /**
     * The order of the three += steps sets the media order: images first, then gifs, then videos.
     */
    private fun buildMediaItems(dto: CommentDto) =
        mutableListOf<PostMedia>().also {
            // When selectImage returns null, url becomes "" and width and height become null.
            // Images are never marked checkForAd.
            it += dto.images.map { it.mapImage() }.map { image ->
                image.versions.selectImage(700f).let { version ->
                    PostMedia(
                        id = image.id,
                        type = PostMediaType.IMAGE,
                        url = version?.baseUrl.orEmpty(),
                        checkForAd = false,
                        false,
                        width = version?.width,
                        height = version?.height
                    )
                }
            }
            // Gifs follow the same version choice as images, but every gif's id is "0", so ids do
            // not tell gifs in one comment apart.
            it += dto.gifs.map { it.mapWallGif() }.map { image ->
                image.versions.selectImage(700f).let { version ->
                    PostMedia(
                        id = image.id,
                        type = PostMediaType.GIF,
                        url = version?.baseUrl.orEmpty(),
                        checkForAd = false,
                        false,
                        width = version?.width,
                        height = version?.height
                    )
                }
            }
            // Videos skip selectImage and use the thumbnail URL and thumbnail dimensions instead
            // of a playable URL. checkForAd comes from the DTO here.
            it += dto.videos.map { media ->
                PostMedia(
                    id = media.id.toString(),
                    type = PostMediaType.VIDEO,
                    url = media.thumbnailUrl.orEmpty(),
                    checkForAd = media.checkForAd,
                    false,
                    width = media.thumbnailDimensions.width,
                    height = media.thumbnailDimensions.height
                )
            }
        }

    // Prefers the png asset, falls back to webp
    private fun mapSticker(dto: StickerDto?) =
        (dto?.png ?: dto?.webp)?.let { assetDto ->
            selectImage(assetDto.mapImage().versions, 300f)?.baseUrl
        }?.let { url ->
            dto?.let { StickerData2(id = it.id, url = url) }
        }

    /**
     * Replies are mapped with isReply true, unlike top-level comments, and meta.next is
     * passed on as the paging cursor.
     */
    fun mapReplies(entry: CommentRepliesResponseDto) = with(entry) {
        val items = replies
            .map { toCommentItem(it, true) }
        CommentsV2Response(items, meta.next)
    }

    fun mapComments(entry: CommentsResponseDto) = with(entry) {
        // Top-level comments are mapped with isReply false and keep the response's order;
        // meta.next becomes the paging cursor, as for replies.
        val items = comments
            .map { toCommentItem(it, false) }
        CommentsV2Response(items, meta.next)
    }

    /**
     * Keeps each DTO id in its own type and in list order, whereas toCommentItem converts ids to
     * strings.
     */
    fun collectCommentIds(comments: List<CommentDto>) =
        comments.map { it.id }.toList()

    /**
     * Each keyed version goes through this class's mapVersionEntry, and the id is converted to a
     * string.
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

    // GIFs carry no id of their own, so only their webp versions are mapped and "0" is used as id
    private fun CommentWallGifDto.mapWallGif(): ImageFromApi {
        // Inside with(CommentDtoMapper) the innermost receiver wins, so CommentDtoMapper's
        // mapVersionEntry is used here rather than this class's; both fill in the same defaults.
        val transformedVersions = webp.versions
            .map { with(CommentDtoMapper) { it.mapVersionEntry() } }
            .toMap()
        return ImageFromApi(
            id = "0",
            versions = ImageVersions2(
                versions = transformedVersions
            )
        )
    }

    /**
     * Null strings become "" and null sizes become 0. For example, a version with no width reaches
     * PostMedia.width as 0, not null.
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
}
