/*
 * Immutable display state of one comment, identified through Identifiable by its id. Changes go
 * through toBuilder, which copies every field into a CommentBuilder. Both constructors list the
 * same 19 fields, so a new field must be added to both classes and both mapping methods.
 */
package app.comment

import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

data class CommentData(
    override val id: String,
    val replyToId: String?,
    val depth: Int,
    val placeHolderId: ImageLoader.PlaceholderType,
    val avatar: String?,
    val verified: Boolean,
    val authorId: Long,
    val author: String,
    val description: String,
    val dateText: String,
    val likeCount: Int,
    val liked: Boolean,
    val likeProgressVisible: Boolean,
    val viewRepliesState: RepliesState,
    val prevPageCount: Int,
    val likeable: Boolean,
    val commentable: Boolean,
    val badgesEnabled: Boolean,
    val badges: List<BadgeDto>
) : Identifiable {

    /**
     * Fields are passed by name, so the differing order is harmless. Calling toCommentData on the
     * result without any setters yields a value equal to this one.
     */
    fun toBuilder() = CommentBuilder(
        id = id,
        replyToId = replyToId,
        depth = depth,
        placeHolderId = placeHolderId,
        avatar = avatar,
        verified = verified,
        author = author,
        description = description,
        dateText = dateText,
        likeCount = likeCount,
        liked = liked,
        likeProgressVisible = likeProgressVisible,
        viewRepliesState = viewRepliesState,
        prevPageCount = prevPageCount,
        likeable = likeable,
        commentable = commentable,
        badgesEnabled = badgesEnabled,
        authorId = authorId,
        badges = badges
    )
}
