/*
 * Holds a follow button's mode and label, with equality and hashing defined on both, so
 * ActionBarSettings compares follow buttons by value.
 */
package app.actionbar

class FollowState(var mode: FollowMode, val label: String?) {
    enum class FollowMode {none, follow, unfollow}
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowState) return false

        if (mode != other.mode) return false
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        return result
    }
}
