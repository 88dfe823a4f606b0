/*
 * Holds a post's display and permission flags, its counts and its grouping. Only comments_count is
 * mutable, so the comment total can change in place; published_at, groupKey and groupName may be
 * null.
 */
package app.posts.feed

import org.joda.time.DateTime

data class PostMetadata(
        val wall: String,
        val edited: Boolean,
        val subscriber_only: Boolean,
        val exclusive: Boolean,
        val published_at: DateTime?,
        val public_url: String,
        val sponsored: Boolean,
        val liked: Boolean,
        val likeable: Boolean,
        val liked_count: Int,
        val commentable: Boolean,
        var comments_count: Int,
        val share_links_count: Int,
        val shareable: Boolean,
        val reportable: Boolean,
        val groupKey: String?,
        val groupName: String?
)
