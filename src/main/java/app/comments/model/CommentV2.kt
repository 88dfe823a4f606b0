/*
 * One comment with its author, metadata, paragraph, media, links, optional sticker and badges,
 * plus a publish time that is never null. Equality and hashCode cover all nine constructor values,
 * so two copies differ when any nested author, metadata or list element differs.
 * CommentListItem.CommentItem takes its id and sort key from an instance of this class.
 */
package app.comments.model

import app.account.mapping.Identifiable
import app.posts.feed.PostExternalLink
import app.posts.feed.PostMedia
import app.posts.feed.PostParagraph
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

/**
 * replyToId and stickerData may be null. media, links and badges default to empty lists, and
 * badges is the only property that can be reassigned.
 */
class CommentV2(
    override val id: String,
    val replyToId: String?,
    val commentAuthor: CommentAuthor,
    val commentMetadata: CommentMetadata,
    val paragraph: PostParagraph,
    val media: List<PostMedia> = emptyList(),
    val links: List<PostExternalLink> = emptyList(),
    val stickerData: StickerData2?,
    var badges: List<BadgeDto> = emptyList()
) : Identifiable {
    /**
     * When the metadata has no time, this returns a new DateTime, which is the current instant.
     * Such a comment gets a different value on every read.
     */
    val publishedAt: DateTime
        get() = commentMetadata.publishedAt ?: DateTime()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentV2) return false

        if (id != other.id) return false
        if (replyToId != other.replyToId) return false
        if (commentAuthor != other.commentAuthor) return false
        if (commentMetadata != other.commentMetadata) return false
        if (paragraph != other.paragraph) return false
        if (media != other.media) return false
        if (links != other.links) return false
        if (stickerData != other.stickerData) return false
        // Because badges is a var, reassigning it changes the equality and hashCode of an existing
        // instance.
        if (badges != other.badges) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (replyToId?.hashCode() ?: 0)
        result = 31 * result + commentAuthor.hashCode()
        result = 31 * result + commentMetadata.hashCode()
        result = 31 * result + paragraph.hashCode()
        result = 31 * result + media.hashCode()
        result = 31 * result + links.hashCode()
        result = 31 * result + (stickerData?.hashCode() ?: 0)
        result = 31 * result + badges.hashCode()
        return result
    }

    override fun toString(): String {
        return "CommentV2(id=$id, replyToId=$replyToId, commentAuthor=$commentAuthor, commentMetadata=$commentMetadata, paragraph=$paragraph, media=$media, links=$links, stickerData=$stickerData, badges=$badges)"
    }


}
