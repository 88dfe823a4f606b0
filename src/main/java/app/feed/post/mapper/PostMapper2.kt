/*
 * Turns post DTOs from the service layer into WallPost models for the feed. mapPost is the entry
 * point: it builds the metadata, paragraph, author, buttons, links and image link itself, and
 * calls mapAttachments, mapPoll and hasIncompleteMedia for the rest. mapImage and mapWallGif turn
 * image DTOs into ImageVersions2, and the selectImage function given to the constructor then picks
 * one version for a requested size. collectPostIds and collectQuestionIds gather ids from a list
 * of posts in input order.
 */
package app.feed.post.mapper

import android.graphics.Typeface
import app.image.map.ImageMapper
import app.posts.feed.Hashtag
import app.posts.feed.Mention
import app.posts.feed.PostActionButton
import app.posts.feed.PostAuthor
import app.posts.feed.PostExternalLink
import app.posts.feed.PostImageLink
import app.posts.feed.PostMedia
import app.posts.feed.PostMediaType
import app.posts.feed.PostMetadata
import app.posts.feed.PostParagraph
import app.posts.feed.PostPoll
import app.posts.feed.PostQuestion
import app.posts.feed.WallPost
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.service.common.CommonImageVersionDto
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto
import uk.co.valroro.disciple.core.service.posts.dto.WallGifDto

/**
 * Maps post DTOs to wall posts.
 *
 * @param selectImage Picks the image version for a requested size
 */
class PostMapper2(typeface: Typeface, val selectImage : (ImageVersions2, Float) -> ImageVersion2?) {

    /**
     * Collects the ids of the given posts
     */
    fun collectPostIds(posts: List<PostDto>): List<Long> = posts.map { it.id }.toList()

    /**
     * Collects the ids of all poll questions of the given posts
     */
    fun collectQuestionIds(posts: List<PostDto>): List<Long> = posts.flatMap {
        // A post with no poll, or whose poll questions are null, adds nothing, so the result may
        // be empty; ids from several posts are flattened in post order.
        it.poll?.questions?.map { it.id }.orEmpty()
    }

    /**
     * Every gif image gets the fixed id "0" rather than an id from the DTO; each version entry
     * goes through ImageMapper.toImageVersion and keeps its map key.
     */
    fun mapWallGif(it: WallGifDto) = ImageFromApi(
            "0",
            ImageVersions2(it.webp.versions.entries.associate { entry -> ImageMapper.toImageVersion(entry) })
    )

    /**
     * The DTO id becomes the string id of the ImageFromApi, and the versions keep their keys so
     * selectImage can choose among them.
     */
    fun mapImage(it: CommonImageVersionsDto) = ImageFromApi(
            it.id.toString(),
            ImageVersions2(it.versions.entries.associate { entry -> ImageMapper.toImageVersion(entry) })
    )

    /**
     * Turns one version entry into a pair of its key and an ImageVersion2; each missing field
     * becomes an empty string or zero, so an entry with only a baseUrl gets width 0 and height 0.
     */
    fun mapImageVersion(entry: Map.Entry<String, CommonImageVersionDto>) = Pair(entry.key, ImageVersion2(
            baseUrl = entry.value.baseUrl ?: "",
            thumbnailUrl = entry.value.thumbnailUrl ?: "",
            extension = entry.value.extension ?: "",
            mimeType = entry.value.mimeType ?: "",
            width = entry.value.width ?: 0,
            height = entry.value.height ?: 0
    ))

    /**
     * Builds one WallPost; nullable DTO fields are replaced with defaults so the model is always
     * fully filled.
     */
    fun mapPost(post: PostDto): WallPost {
        // Missing likeable, commentable and shareable flags default to true, while reportable is
        // always false whatever the DTO holds.
        val postMetadata = PostMetadata(
            wall = post.wall ?: "",
            edited = post.edited,
            subscriber_only = post.subscriberOnly,
            exclusive = post.exclusive,
            published_at = post.publishedAt,
            public_url = post.publicUrl ?: "",
            sponsored = post.sponsored,
            liked = post.liked,
            likeable = post.likeable ?: true,
            liked_count = post.likesCount,
            commentable = post.commentable ?: true,
            comments_count = post.commentsCount,
            share_links_count = post.shareLinksCount,
            shareable = post.shareable ?: true,
            reportable = false,
            groupKey = post.group?.key,
            groupName = post.group?.name
        )

        // Null hashtag or mention lists become empty lists, and each entry keeps its indices into
        // content unchanged.
        val postParagraph = PostParagraph(
            content = post.content,
            edited = post.edited,
            hashtag = post.hashtags?.map { Hashtag(text = it.text, indices = it.indices) } ?: emptyList(),
            mentions = post.mentions?.map {
                Mention(userId = it.userId, indices = it.indices)
            } ?: emptyList()
        )
        // The avatar asks selectImage for size 200; it stays null when the post has no avatar or
        // no version is picked.
        val author = PostAuthor(
            id = post.author.id.toString(),
            displayName = post.author.displayName ?: "",
            verified = post.author.verified,
            avatar = post.author.avatar?.let { selectImage(mapImage(it).versions, 200f)?.baseUrl }
        )
        // There is at most one button: a present action button becomes a one-element list, and an
        // absent one becomes an empty list.
        val actionButton = post.actionButton?.let {
            listOf(
                PostActionButton(
                    id = it.id,
                    text = it.text,
                    url = it.url,
                    secret = it.secret,
                    productName = it.productName,
                    external = it.external
                )
            )
        } ?: emptyList()
        val externalLinks = post.externalLinks?.map {
            // The url falls back from the Open Graph url to the canonical url, then to an empty
            // string, so a link with no og url but a canonical url uses the canonical url.
            PostExternalLink(
                canonicalUrl = it.canonicalUrl,
                url = it.ogMetadata.url ?: it.canonicalUrl ?: "",
                type = it.ogMetadata.type ?: "",
                imageUrl = it.ogMetadata.imageUrl ?: "",
                title = it.ogMetadata.title ?: "",
                siteName = it.ogMetadata.siteName ?: "",
                description = it.ogMetadata.description ?: ""
            )
        }
                ?: emptyList()

        // Without links or an image link, url is null and shareable is false.
        val postImageLink = PostImageLink(
                url = post.links?.image?.url,
                shareable = post.links?.image?.shareable ?: false
        )

        // isLoading is true when hasIncompleteMedia finds that the first image, video or gif lacks
        // the versions it checks for.
        val feedWallPost = WallPost(
            id = post.id.toString(),
            metadata = postMetadata,
            paragraph = postParagraph,
            author = author,
            buttons = actionButton,
                links = externalLinks,
                imageLink = postImageLink,
                media = mapAttachments(post),
                poll = mapPoll(post),
                isLoading = hasIncompleteMedia(post)
        )
        return feedWallPost
    }

    /**
     * Returns media in a fixed order: all images, then all gifs, then all videos, each group in
     * DTO order; premium follows the post's subscriberOnly flag for every item.
     */
    fun mapAttachments(post: PostDto): List<PostMedia> {
        val list = mutableListOf<PostMedia>()
        val imagesPostMedia = post.images.map {
            val image = mapImage(it)
            // Images and gifs ask selectImage for size 1024; if no version is returned, the url is
            // empty and width and height are null.
            val version = selectImage(image.versions, 1024f)
            PostMedia(
                    id = image.id,
                    type = PostMediaType.IMAGE,
                    url = version?.baseUrl ?: "",
                    checkForAd = false,
                    premium = post.subscriberOnly,
                    width = version?.width,
                    height = version?.height
            )
        }
        list.addAll(imagesPostMedia)
        val gifsPostMedia = post.gifs.map {
            val gif = mapWallGif(it)
            val version = selectImage(gif.versions, 1024f)
            PostMedia(
                    id = gif.id,
                    type = PostMediaType.GIF,
                    url = version?.baseUrl ?: "",
                    checkForAd = false,
                    premium = post.subscriberOnly,
                    width = version?.width,
                    height = version?.height
            )
        }
        list.addAll(gifsPostMedia)
        // Videos skip selectImage and use the thumbnail url and thumbnail dimensions directly, and
        // only videos take checkForAd from the DTO.
        val videosPostMedia = post.videos.map {
            PostMedia(
                    id = it.id.toString(),
                    type = PostMediaType.VIDEO,
                    url = it.thumbnailUrl ?: "",
                    checkForAd = it.checkForAd,
                    premium = post.subscriberOnly,
                    width = it.thumbnailDimensions.width,
                    height = it.thumbnailDimensions.height
            )
        }
        list.addAll(videosPostMedia)

        return list
    }

    /**
     * Returns null when the post has no poll; otherwise each question is copied with its vote
     * state and vote count.
     */
    fun mapPoll(post: PostDto): PostPoll? {
        return post.poll?.let { poll ->
            PostPoll(
                    id = poll.id,
                    endAt = poll.endsAt,
                    resultsHiddenUntilFinished = poll.resultsHiddenUntilFinished,
                    resultsHiddenUntilVoted = poll.resultsHiddenUntilVoted,
                    questions = poll.questions.map {
                        PostQuestion(id = it.id, content = it.content, voted = it.voted, votesCount = it.votesCount)
                    }
            )
        }
    }

    /**
     * Only the first element of each list is checked. Since && binds tighter than ||, the result
     * is true if the first image has no versions, or the first video has no lowQuality version, or
     * the first gif has null or empty webp versions; a post with no media gives false.
     */
    private fun hasIncompleteMedia(dto: PostDto): Boolean {
        return with(dto) {
            images.isNotEmpty() && images[0].versions.isEmpty() || videos.isNotEmpty() && videos[0].versions.lowQuality == null || gifs.isNotEmpty() && (gifs[0].webp.versions == null || gifs[0].webp.versions.isEmpty())
        }
    }
}
