/*
 * Callback given a tapped media item's post link, list and position.
 */
package app.imagelist

import app.posts.feed.PostImageLink
import app.posts.feed.PostMedia

interface ImageListListener {
	fun onMediaClick(postImageLink: PostImageLink, mediaList: List<PostMedia>, position: Int)
}
