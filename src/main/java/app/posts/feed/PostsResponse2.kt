/*
 * Pairs a page of wall posts with a nullable next-page value.
 */
package app.posts.feed

data class PostsResponse2(
        val posts: List<WallPost>,
        val nextPage: String?
) {
    override fun toString(): String {
        return "PostsResponseV2(posts=$posts, nextPage=$nextPage)"
    }
}
