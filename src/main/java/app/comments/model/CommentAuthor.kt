/*
 * A comment's author, given by id, display name, verified flag and an optional avatar, and
 * compared by value over all four fields.
 */
package app.comments.model

import app.account.mapping.Identifiable

/**
 * Only avatar can be reassigned, and both equality and hashCode read it, so changing it changes
 * the hash of an instance already used as a hash key.
 */
class CommentAuthor(override val id: String, val displayName: String, val verified: Boolean, var avatar: String?): Identifiable{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentAuthor) return false

        if (id != other.id) return false
        if (displayName != other.displayName) return false
        if (verified != other.verified) return false
        if (avatar != other.avatar) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + (if (verified) 1 else 0)
        // A null avatar adds 0 to the hash.
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommentAuthor(id=$id, displayName=$displayName, verified=$verified, avatar=$avatar)"
    }


}
