/*
 * A chat stream message made of the sender name, the text and a millisecond time token, with
 * equality and hashCode over all three.
 */
package app.chat.stream

import app.account.mapping.Identifiable

class ChatMessage(
    val user: String,
    val message: String,
    val timeToken: Long
):Identifiable {
    /**
     * The id joins the three values with no separator; for example "ann", "hi" and 5 give
     * "annhi5".
     */
    override val id=user+message+timeToken

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatMessage) return false

        if (user != other.user) return false
        if (message != other.message) return false
        if (timeToken != other.timeToken) return false

        return true
    }

    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + timeToken.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChatMessage(user=$user, message=$message, timeToken=$timeToken)"
    }
}
