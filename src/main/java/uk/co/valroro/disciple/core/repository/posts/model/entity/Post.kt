/*
 * Models one feed post with its counts, media, entity lists and flags. The media helpers read the
 * image, video and gif lists on every call rather than caching them. Rendering state lives in the
 * class body, outside the constructor: the span and the two click subjects.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

import app.account.mapping.Identifiable
import app.posts.feed.Hashtag as HashtagDto2
import app.posts.feed.Mention as MentionDto2
import app.posts.feed.PostActionButton as ActionButton
import app.posts.feed.PostExternalLink as ExternalLink2
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.MediaType
import uk.co.valroro.disciple.core.kernel.span.DiscipleSpannableString
import uk.co.valroro.disciple.core.service.posts.dto.VideoDto as VideoDto2

/**
 * A post as PostMapper.toPost makes it from a PostDto. liked and the counts are var so a like can
 * update the shown post in place; span is set by the repository (PostsRepositoryImpl.applySpans),
 * whose mention and hashtag clicks go out through onMentionClick and onHashtagClick.
 */
data class Post(
        override val id: String,
        var likesCount: Int,
        var commentsCount: Int,
        val shareLinksCount: Int,
        val subscriberOnly: Boolean,
        var liked: Boolean,
        val sponsored: Boolean,
        val exclusive: Boolean,
        val publicUrl: String?,
        val wall: String?,
        val edited: Boolean,
        val group: Group?,
        val actionButton: ActionButton?,
        val highlightedComment: Post?,
        val link: ImageLink?,
        val poll: Poll?,
        val author: Friend,
        val text: String?,
        val rawText: String?,
        val publishedAt: DateTime?,
        val images: List<ImageFromApi>,
        val videos: List<VideoDto2>,
        val gifs: List<ImageFromApi>,
        val mediaType: MediaType,
        val aspectRatio: Float?,
        val mentions: List<MentionDto2>,
        val hashtags: List<HashtagDto2>,
        val externalLinks: List<ExternalLink2>,
        val commentable: Boolean,
        val likeable: Boolean,
        val shareable: Boolean,
        val pinned: Boolean
) : Identifiable {
    /**
     * Declared outside the constructor, so it takes no part in equals, hashCode, copy or toString;
     * a copy starts with a null span.
     */
    var span: DiscipleSpannableString? = null
    /**
     * An alias of text, so content and text always agree.
     */
    val content: String? get() = text
    /** The first image and the first video stand for the post where one is shown. */
    val image: ImageFromApi? get() = images.firstOrNull()
    /**
     * Null when the post has no video.
     */
    val video: VideoDto2? get() = videos.firstOrNull()
    /**
     * These read the lists on every call; mediaType is stored separately and is not consulted
     * here.
     */
    fun hasImage() = images.isNotEmpty()
    fun hasVideo() = videos.isNotEmpty()
    fun hasActionButton() = actionButton != null
    /**
     * A PublishSubject keeps no history, so a subscriber that attaches after a click misses it;
     * every Post instance, copies included, gets fresh subjects.
     */
    val onMentionClick: PublishSubject<MentionDto2> = PublishSubject.create()
    val onHashtagClick: PublishSubject<HashtagDto2> = PublishSubject.create()

    fun hasGif(): Boolean = gifs.isNotEmpty()
}
