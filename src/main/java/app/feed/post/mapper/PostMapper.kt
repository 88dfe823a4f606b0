/*
 * Turns the post service's DTOs into the app's post, poll, author, link and media objects. toPost
 * is the main path: it copies scalar fields and hands each nested DTO to the matching converter
 * here, or to GroupDtoMapper and ImageMapper, so one call builds a whole post, including any
 * highlighted comment. All functions sit on the companion object and keep no state, so they can be
 * called in any order. Optional DTOs map to null, while optional strings, lists and flags get
 * empty or false defaults.
 */
package app.feed.post.mapper

import app.posts.feed.PostActionButton as ActionButton
import app.posts.feed.PostExternalLink as ExternalLink2
import app.posts.feed.Hashtag as HashtagDto2
import app.posts.feed.Mention as MentionDto2
import app.account.mapping.CommentListResult
import uk.co.valroro.disciple.core.service.posts.dto.VideoDto as VideoDto2
import uk.co.valroro.disciple.core.service.posts.dto.VideoThumbnailDimensionsDto as VideoThumbnailDimensions
import uk.co.valroro.disciple.core.service.posts.dto.VideoVersionDto as VideoVersionDto2
import uk.co.valroro.disciple.core.service.posts.dto.VideoVersionsDto as VideoVersionsDto2
import app.groups.friends.GroupDtoMapper
import app.image.map.ImageMapper

import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.MediaType
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.posts.model.entity.ImageLink
import uk.co.valroro.disciple.core.repository.posts.model.entity.Poll
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.Question
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.service.posts.dto.ActionButtonDto
import uk.co.valroro.disciple.core.service.posts.dto.AuthorDto
import uk.co.valroro.disciple.core.service.posts.dto.ExternalLinkDto
import uk.co.valroro.disciple.core.service.posts.dto.HashtagDto
import uk.co.valroro.disciple.core.service.posts.dto.LinksDto
import uk.co.valroro.disciple.core.service.posts.dto.MentionDto
import uk.co.valroro.disciple.core.service.posts.dto.PollDto
import uk.co.valroro.disciple.core.service.posts.dto.PostDto
import uk.co.valroro.disciple.core.service.posts.dto.QuestionDto
import uk.co.valroro.disciple.core.service.posts.dto.ReportDto
import uk.co.valroro.disciple.core.service.posts.dto.ShareLinkDto
import uk.co.valroro.disciple.core.service.posts.dto.VideoDto
import uk.co.valroro.disciple.core.service.posts.dto.VideoThumbnailDimensionsDto
import uk.co.valroro.disciple.core.service.posts.dto.VideoVersionDto
import uk.co.valroro.disciple.core.service.posts.dto.VideoVersionsDto
import uk.co.valroro.disciple.core.service.posts.dto.WallGifDto

class PostMapper {
    companion object {
        /**
         * A null DTO yields null rather than a button; otherwise the five fields are copied
         * unchanged.
         */
        fun toActionButton(dto: ActionButtonDto?): ActionButton? {
            return dto?.let {
                ActionButton(
                        id = dto.id,
                        text = dto.text,
                        url = dto.url,
                        secret = dto.secret,
                        productName = dto.productName)
            }
        }

        /**
         * The id is stored in its string form and a missing display name becomes an empty string.
         * A missing relationship is looked up as "no_relation", so every author gets a
         * Relationship. The avatar is converted only when present and otherwise stays null.
         */
        fun toFriend(entry: AuthorDto): Friend {
            return Friend(
                    id = entry.id.toString(),
                    displayName = entry.displayName.orEmpty(),
                    relationship = Relationship.getByName(entry.relationship ?: "no_relation"),
                    acceptsFriendsRequests = entry.acceptsFriendsRequests,
                    verified = entry.verified,
                    avatar = entry.avatar?.let { ImageMapper.toImage(it) }
            )
        }

        /**
         * Each missing ogMetadata field becomes an empty string, so the result never holds a null
         * for those six fields; canonicalUrl is passed through as given.
         */
        fun toExternalLink(entry: ExternalLinkDto): ExternalLink2 {
            return ExternalLink2(
                    canonicalUrl = entry.canonicalUrl,
                    url = entry.ogMetadata.url ?: "",
                    type = entry.ogMetadata.type ?: "",
                    imageUrl = entry.ogMetadata.imageUrl ?: "",
                    title = entry.ogMetadata.title ?: "",
                    siteName = entry.ogMetadata.siteName ?: "",
                    description = entry.ogMetadata.description ?: "")
        }

        fun toHashtag(entry: HashtagDto): HashtagDto2 {
            return HashtagDto2(
                    text = entry.text,
                    indices = entry.indices)
        }

        /**
         * Every GIF gets the id "0". Its webp versions are turned into key/value pairs by
         * ImageMapper.toImageVersion and gathered into a LinkedHashMap, which keeps the order the
         * versions arrived in; if a key repeats, the last value wins.
         */
        fun toImageFromApi(it: WallGifDto): ImageFromApi {
            return ImageFromApi(
                    id = "0",
                    versions = ImageVersions2(
                            it.webp.versions.map { ImageMapper.toImageVersion(it) }.toMap(LinkedHashMap())))
        }

        /**
         * A null DTO gives null, and a DTO without an image gives a link with a null url and
         * shareable set to false.
         */
        fun toImageLink(dto: LinksDto?): ImageLink? {
            return dto?.let { ImageLink(it.image?.url, it.image?.shareable ?: false) }
        }

        fun toMention(entry: MentionDto): MentionDto2 {
            return MentionDto2(userId = entry.userId, indices = entry.indices)
        }

        /**
         * Questions keep their order, and each is mapped through toQuestion.
         */
        fun toPoll(dto: PollDto?): Poll? {
            return dto?.let {
                Poll(
                        id = it.id,
                        endsAt = it.endsAt,
                        resultsHiddenUntilFinished = it.resultsHiddenUntilFinished,
                        resultsHiddenUntilVoted = it.resultsHiddenUntilVoted,
                        questions = it.questions.map { toQuestion(it) })
            }
        }

        /**
         * Builds a full Post by delegating each nested DTO. highlightedComment is converted by
         * calling toPost again, so each nested comment adds one level of recursion. rawText and
         * pinned are fixed here to null and false rather than read from the DTO.
         */
        fun toPost(it: PostDto): Post {
            // The nullable flags use == true, so a missing commentable, likeable or shareable
            // value counts as false. Missing mentions, hashtags or external links become empty
            // lists, and a missing mediaType is looked up by the empty name.
            return Post(
                    id = it.id.toString(),
                    likesCount = it.likesCount,
                    commentsCount = it.commentsCount,
                    shareLinksCount = it.shareLinksCount,
                    subscriberOnly = it.subscriberOnly,
                    liked = it.liked,
                    sponsored = it.sponsored,
                    exclusive = it.exclusive,
                    publicUrl = it.publicUrl,
                    wall = it.wall,
                    edited = it.edited,
                    group = GroupDtoMapper.toGroup(it.group),
                    actionButton = toActionButton(it.actionButton),
                    highlightedComment = it.highlightedComment?.let { toPost(it) },
                    link = toImageLink(it.links),
                    poll = toPoll(it.poll),
                    author = toFriend(it.author),
                    text = it.content,
                    rawText = null,
                    publishedAt = it.publishedAt,
                    images = it.images.map { ImageMapper.toImage(it) },
                    videos = it.videos.map { toVideo(it) },
                    gifs = it.gifs.map { toImageFromApi(it) },
                    mediaType = MediaType.getByName(it.mediaType.orEmpty()),
                    aspectRatio = it.aspectRatio,
                    mentions = it.mentions?.map { toMention(it) }.orEmpty(),
                    hashtags = it.hashtags?.map { toHashtag(it) }.orEmpty(),
                    externalLinks = it.externalLinks?.map { toExternalLink(it) }.orEmpty(),
                    commentable = it.commentable == true,
                    likeable = it.likeable == true,
                    shareable = it.shareable == true,
                    pinned = false
            )
        }

        /**
         * Plain field copy, used by toPoll for each question.
         */
        fun toQuestion(entry: QuestionDto): Question {
            return Question(
                    id = entry.id,
                    content = entry.content,
                    voted = entry.voted,
                    votesCount = entry.votesCount)
        }

        /**
         * Arguments are passed by position, so the order id, authorId, reportableType,
         * reportableId, reason must stay in step with CommentListResult's parameter order.
         */
        fun toReport(entry: ReportDto): CommentListResult {
            return CommentListResult(entry.id, entry.authorId, entry.reportableType, entry.reportableId, entry.reason)
        }

        /**
         * Passed by position as url, postId, code, so the order must match ShareLink's parameters.
         */
        fun toShareLink(entry: ShareLinkDto): ShareLink {
            return ShareLink(entry.url, entry.postId, entry.code)
        }

        /**
         * Versions and thumbnail dimensions go through their own converters; the other fields are
         * copied.
         */
        fun toVideo(entry: VideoDto): VideoDto2 {
            return VideoDto2(
                    id = entry.id,
                    versions = toVideoVersions(entry.versions),
                    playlistUrl = entry.playlistUrl,
                    checkForAd = entry.checkForAd,
                    thumbnailUrl = entry.thumbnailUrl,
                    thumbnailDimensions = toThumbnailDimensions(entry.thumbnailDimensions))
        }

        fun toThumbnailDimensions(entry: VideoThumbnailDimensionsDto): VideoThumbnailDimensions {
            return VideoThumbnailDimensions(entry.width, entry.height)
        }

        fun toVideoVersion(entry: VideoVersionDto): VideoVersionDto2 {
            return VideoVersionDto2(
                    baseUrl = entry.baseUrl,
                    thumbnailUrl = entry.thumbnailUrl,
                    width = entry.width,
                    height = entry.height)
        }

        /**
         * Each quality level is converted only when present, so a missing level stays null instead
         * of becoming an empty version.
         */
        fun toVideoVersions(entry: VideoVersionsDto): VideoVersionsDto2 {
            return VideoVersionsDto2(
                    lowQuality = entry.lowQuality?.let { toVideoVersion(entry.lowQuality) },
                    mediumQuality = entry.mediumQuality?.let { toVideoVersion(entry.mediumQuality) },
                    highQuality = entry.highQuality?.let { toVideoVersion(entry.highQuality) })
        }
    }
}
