/*
 * Declares how pending wall posts are merged into fetched lists, and how a post is tracked until
 * its group-keyed message arrives.
 */
package app.posts.feed

interface PendingGroupPostsSource {

    fun mergeAuthorPosts(authorId: String, posts: List<WallPost>): List<WallPost>
    fun mergeGroupPosts(groupId: String, posts: List<WallPost>): List<WallPost>
    fun mergePendingPosts(posts: List<WallPost>): List<WallPost>
    fun subscribeToGroupPost(postId: String, groupKey: String)
    fun addPendingPost(post: WallPost)
}
