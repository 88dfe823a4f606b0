/*
 * Holds a post's link with its sponsored flag, and compares, hashes and prints it by all three
 * fields.
 */
package app.inject.contact

/**
 * External link belonging to a post.
 */
class ExternalLink(val postId: String, val url: String, val sponsored: Boolean) {

    override fun equals(other: Any?) =
            (other is ExternalLink) && postId == other.postId && url == other.url && sponsored == other.sponsored

    /**
     * Hashes the same three fields that equals compares, so equal links give equal hashes.
     */
    override fun hashCode() = (postId.hashCode() * 31 + url.hashCode()) * 31 + (if (sponsored) 1 else 0)

    override fun toString(): String {
        return "ExternalLink(postId=$postId, url=$url, sponsored=$sponsored)"
    }
}
