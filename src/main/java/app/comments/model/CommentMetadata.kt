/*
 * A comment's edit, reply and like state, its publish time, an optional aspect ratio and its reply
 * count, compared by value over all seven fields.
 */
package app.comments.model

import org.joda.time.DateTime

/**
 * publishedAt and aspectRatio may be null. CommentV2.publishedAt replaces a missing time with the
 * current instant.
 */
class CommentMetadata(
    val edited: Boolean,
    val isReply: Boolean,
    val publishedAt: DateTime?,
    val liked: Boolean,
    val likedCount: Int,
    val aspectRatio: Float?,
    val repliesCount: Int
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentMetadata) return false

        if (edited != other.edited) return false
        if (isReply != other.isReply) return false
        if (publishedAt != other.publishedAt) return false
        if (liked != other.liked) return false
        if (likedCount != other.likedCount) return false
        if (aspectRatio != other.aspectRatio) return false
        if (repliesCount != other.repliesCount) return false

        return true
    }

    override fun hashCode(): Int {
        // Each Boolean adds 1 or 0; for example, edited=true and isReply=false give 31*1+0 = 31
        // before publishedAt is mixed in.
        var result = if (edited) 1 else 0
        result = 31 * result + (if (isReply) 1 else 0)
        result = 31 * result + (publishedAt?.hashCode() ?: 0)
        result = 31 * result + (if (liked) 1 else 0)
        // Int counts are added directly, with no boxing or hashing.
        result = 31 * result + likedCount
        result = 31 * result + (aspectRatio?.hashCode() ?: 0)
        result = 31 * result + repliesCount
        return result
    }

    override fun toString(): String {
        // The labels published_at and liked_count use snake case, unlike the property names.
        return "CommentMetadata(edited=$edited, isReply=$isReply, published_at=$publishedAt, liked=$liked, liked_count=$likedCount, aspectRatio=$aspectRatio, repliesCount=$repliesCount)"
    }
}
