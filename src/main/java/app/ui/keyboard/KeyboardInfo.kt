package app.ui.keyboard

// Equality only looks at whether the keyboard is open; the height is ignored.
class KeyboardInfo(val open: Boolean, val height: Int) {

    /**
     * Two infos with different heights compare equal when both are open or both closed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != KeyboardInfo::class.java) return false
        other as KeyboardInfo
        return open == other.open
    }

    /**
     * Hash matches equals by using only the open flag.
     */
    override fun hashCode(): Int = open.hashCode()

    override fun toString(): String = "KeyboardInfo(open=$open, height=$height)"
}
