/*
 * Mutable copy of a comment's display state, used to derive a changed CommentData. Only the like
 * state and the replies state can be changed, through setters that return the builder so calls
 * chain. toCommentData then produces a new immutable value, and CommentData.toBuilder creates a
 * builder holding every field of an existing comment.
 */
package app.comment

import app.image.glide.ImageLoader
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

class CommentBuilder(
    private var id: String,
    private var replyToId: String?,
    private var depth: Int,
    private var placeHolderId: ImageLoader.PlaceholderType,
    private var avatar: String?,
    private var verified: Boolean,
    private var authorId: Long,
    private var author: String,
    private var description: String,
    private var dateText: String,
    private var likeCount: Int,
    private var liked: Boolean,
    private var likeProgressVisible: Boolean,
    private var viewRepliesState: RepliesState,
    private var prevPageCount: Int,
    private var likeable: Boolean,
    private var commentable: Boolean,
    private val badgesEnabled: Boolean,
    private val badges: List<BadgeDto>
) {


    /**
     * Each call builds a new CommentData from the current fields. Values made before a later
     * setter call keep their old like and replies state.
     */
    fun toCommentData() = CommentData(
        id = id,
        replyToId = replyToId,
        depth = depth,
        placeHolderId = placeHolderId,
        avatar = avatar,
        verified = verified,
        authorId = authorId,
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
        badges = badges
    )

    /**
     * All three like values are set together. For example, toBuilder().setLikeState(5, true,
     * false).toCommentData() gives a copy with count 5, liked, and no progress shown.
     */
    fun setLikeState(likeCount: Int, liked: Boolean, likeProgressVisible: Boolean) = apply {
        this.likeCount = likeCount
        this.liked = liked
        this.likeProgressVisible = likeProgressVisible
    }

    fun setViewRepliesState(commentRepliesState: RepliesState) = apply {
        this.viewRepliesState = commentRepliesState
    }
}
