/*
 * Contract for a panel that searches mentions or hashtags, and can pause, hide and stop.
 */
package app.mention.view

interface AtMentionChooser {

    fun getQuery(): String?

    fun setPaused(paused: Boolean)

    fun showMentions(mentions: MutableList<Long>, fragmentId: Long)

    fun showHashtags(mentions: MutableList<Long>, fragmentId: Long)

    fun hide()

    fun dismiss()
}
