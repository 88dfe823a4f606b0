/*
 * Holds what an edit of a post needs. equals and hashCode are written by hand because the
 * generated ones would compare the IntArray anchor by reference.
 */
package app.post.data

data class EditPostData(
    val postId: String,
    val postGroup: String?,
    val postContent: String,
    val mentions: List<Long>,
    val anchor: IntArray
) {
    // The anchor array is compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EditPostData

        if (postId != other.postId) return false
        if (postGroup != other.postGroup) return false
        if (postContent != other.postContent) return false
        if (mentions != other.mentions) return false
        if (!anchor.contentEquals(other.anchor)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = postId.hashCode()
        // A null postGroup adds 0, in line with equals, where two nulls match.
        result = 31 * result + (postGroup?.hashCode() ?: 0)
        result = 31 * result + postContent.hashCode()
        result = 31 * result + mentions.hashCode()
        // contentHashCode keeps the hash consistent with contentEquals, so equal anchor values
        // give equal hashes.
        result = 31 * result + anchor.contentHashCode()
        return result
    }
}
