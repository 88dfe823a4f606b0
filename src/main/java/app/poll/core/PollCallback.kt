/*
 * Callbacks for selecting a poll by id, selecting a tag, and dismissing.
 */
package app.poll.core

interface PollCallback {
    fun onPollSelected(pollId: Long)
    fun onTagSelected(tag: String)

    fun onDismiss()
}
