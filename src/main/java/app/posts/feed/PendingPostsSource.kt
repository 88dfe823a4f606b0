/*
 * Declares how pending posts are merged into fetched lists, and how a post channel is tracked
 * until its update message is emitted.
 */
package app.posts.feed

import io.reactivex.Observable
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

interface PendingPostsSource {

    fun mergeAuthorPosts(authorId: String, posts: List<Post>): List<Post>
    fun mergeGroupPosts(groupId: String, posts: List<Post>): List<Post>
    fun mergePendingPosts(posts: List<Post>): List<Post>
    fun subscribeToPost(postId: String)
    fun addPendingPost(post: Post)
    fun observePostUpdates(): Observable<String>
}
