package uk.co.valroro.disciple.core.repository.posts.model.value

/**
 * An edit of a post's text and options, as the new-post screen sends it in its edit mode
 * (PostOnWallFragment); PostsRepositoryImpl.updatePost turns it into the edit request. A null
 * wall is sent as "".
 */
data class UpdatePostRequest(
        val content: String,
        val subscriberOnly: Boolean,
        val sharingDisabled: Boolean,
        val wall: String?,
        val mentions: List<Long>
)
