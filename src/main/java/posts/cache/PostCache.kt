/*
 * Holds up to 200 wall posts keyed by id and evicts the least recently used; null ids and null
 * posts are ignored.
 */
package posts.cache

import android.util.LruCache
import app.posts.feed.WallPost

class PostCache {

    @JvmField
    val cache = LruCache<String, WallPost>(200)

    fun getPostById(id: String?): WallPost? = id?.let { cache[it] }

    fun putPost(post: WallPost?) {
        if (post != null) {
            cache.put(post.id, post)
        }
    }

    fun removePost(postId: String) {
        cache.remove(postId)
    }
}
