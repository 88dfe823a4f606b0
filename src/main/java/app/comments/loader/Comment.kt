/*
 * Models one comment or reply: its author, text, media lists, mention, hashtag and link metadata,
 * like and reply counters, and three PublishSubject streams for hashtag and mention clicks. The
 * class implements Identifiable through its id. It writes equals, hashCode and toString by hand
 * over every constructor property, much as a data class would. Many of these properties are vars,
 * such as liked, likesCount, content, edited, replies and span, and all of them take part in
 * equality and hashing. Changing one while the object sits in a hash set or map key therefore
 * changes its hash.
 */
package app.comments.loader

import android.text.SpannableString

import app.posts.feed.PostExternalLink as ExternalLink2
import app.posts.feed.Hashtag as HashtagDto2
import app.account.mapping.Identifiable
import app.posts.feed.Mention as MentionDto2
import uk.co.valroro.disciple.core.service.posts.dto.VideoDto as VideoDto2

import io.reactivex.subjects.PublishSubject

import org.joda.time.DateTime

import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.MediaType

class Comment constructor(
    override val id: String,
    var sticker: CommentMediaHolder? = null,
    var repliesCount: Int = 0,
    val author: Friend,
    var content: String? = null,
    val publishedAt: DateTime? = null,
    var liked: Boolean = false,
    var likesCount: Int = 0,
    val images: List<ImageFromApi> = listOf(),
    val videos: List<VideoDto2> = listOf(),
    val gifs: List<ImageFromApi> = listOf(),
    var mediaType: MediaType = MediaType.TEXT,
    val aspectRatio: Float?= null,
    val mentions: List<MentionDto2>  = listOf(),
    val hashtags: List<HashtagDto2>  = listOf(),
    val externalLinks: List<ExternalLink2>  = listOf(),
    val isReply: Boolean = false,
    var edited: Boolean = false,
    var replyOwnerCommentId: String? = null,
    var replies: Replies? = null,

    val onHashtagClick: PublishSubject<HashtagDto2> = PublishSubject.create(),
    val onHashtagClickOutisde: PublishSubject<HashtagDto2> = PublishSubject.create(),
    val onMentionClick: PublishSubject<MentionDto2> = PublishSubject.create(),


    var span: SpannableString? = null
): Identifiable {

    /**
     * A comment equals another only if every property matches, not just id, so a comment whose
     * liked or likesCount changed no longer equals its earlier copy. The three subjects and span
     * are compared too, each by its own equals.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        // For aspectRatio, a null value matches only another null, and a non-null value uses boxed
        // Float equality. For example, 1.5 against null is false and null against null is true.
        other is Comment -> id == other.id &&
                sticker == other.sticker &&
                repliesCount == other.repliesCount &&
                author == other.author &&
                content == other.content &&
                publishedAt == other.publishedAt &&
                liked == other.liked &&
                likesCount == other.likesCount &&
                images == other.images &&
                videos == other.videos &&
                gifs == other.gifs &&
                mediaType == other.mediaType &&
                (aspectRatio?.equals(other.aspectRatio) ?: (other.aspectRatio == null)) &&
                mentions == other.mentions &&
                hashtags == other.hashtags &&
                externalLinks == other.externalLinks &&
                isReply == other.isReply &&
                edited == other.edited &&
                replyOwnerCommentId == other.replyOwnerCommentId &&
                replies == other.replies &&
                onHashtagClick == other.onHashtagClick &&
                onHashtagClickOutisde == other.onHashtagClickOutisde &&
                onMentionClick == other.onMentionClick &&
                span == other.span
        else -> false
    }

    /**
     * Folds each property into r by multiplying by 31 and adding the property's hash, in the same
     * order and over the same properties as equals. This keeps equal comments at equal hashes.
     * Null properties add 0.
     */
    override fun hashCode(): Int { var r = id.hashCode()
        r = 31 * r + (sticker?.hashCode() ?: 0)
        r = 31 * r + repliesCount
        r = 31 * r + author.hashCode()
        r = 31 * r + (content?.hashCode() ?: 0)
        r = 31 * r + (publishedAt?.hashCode() ?: 0)
        // Booleans add 1 for true and 0 for false. For example, a liked comment adds 1 after r is
        // multiplied by 31.
        r = 31 * r + (if (liked) 1 else 0)
        r = 31 * r + likesCount
        r = 31 * r + images.hashCode()
        r = 31 * r + videos.hashCode()
        r = 31 * r + gifs.hashCode()
        r = 31 * r + mediaType.hashCode()
        // The boxed Float hash follows the same value rules as the Float equality used in equals.
        r = 31 * r + (aspectRatio?.hashCode() ?: 0)
        r = 31 * r + mentions.hashCode()
        r = 31 * r + hashtags.hashCode()
        r = 31 * r + externalLinks.hashCode()
        r = 31 * r + (if (isReply) 1 else 0)
        r = 31 * r + (if (edited) 1 else 0)
        r = 31 * r + (replyOwnerCommentId?.hashCode() ?: 0)
        r = 31 * r + (replies?.hashCode() ?: 0)
        r = 31 * r + onHashtagClick.hashCode()
        r = 31 * r + onHashtagClickOutisde.hashCode()
        r = 31 * r + onMentionClick.hashCode()
        r = 31 * r + (span?.hashCode() ?: 0)
        return r
    }

    /**
     * Prints every property, including the subjects and span, through their own toString.
     */
    override fun toString(): String = "Comment(id=$id, " +
            "sticker=$sticker, " +
            "repliesCount=$repliesCount, " +
            "author=$author, " +
            "content=$content, " +
            "publishedAt=$publishedAt, " +
            "liked=$liked, " +
            "likesCount=$likesCount, " +
            "images=$images, " +
            "videos=$videos, " +
            "gifs=$gifs, " +
            "mediaType=$mediaType, " +
            "aspectRatio=$aspectRatio, " +
            "mentions=$mentions, " +
            "hashtags=$hashtags, " +
            "externalLinks=$externalLinks, " +
            "isReply=$isReply, " +
            "edited=$edited, " +
            "replyOwnerCommentId=$replyOwnerCommentId, " +
            "replies=$replies, " +
            "onHashtagClick=$onHashtagClick, " +
            "onHashtagClickOutisde=$onHashtagClickOutisde, " +
            "onMentionClick=$onMentionClick, " +
            "span=$span)"

}
