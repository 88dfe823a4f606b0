/*
 * An immutable wall post model. Its id satisfies Identifiable and is the key the pending stores
 * deduplicate on. poll may be null.
 */
package app.posts.feed

import app.account.mapping.Identifiable

data class WallPost(
        override val id: String,
        val metadata: PostMetadata,
        val paragraph: PostParagraph,
        val author: PostAuthor,
        val buttons: List<PostActionButton>,
        val links: List<PostExternalLink>,
        val imageLink: PostImageLink,
        val media: List<PostMedia>,
        val poll: PostPoll?,
        val isLoading: Boolean
) : Identifiable
