/*
 * Holds one paragraph's state in a MutableLiveData that ParagraphWidget observes, and forwards the
 * widget's taps to an optional PollCallback. setParagraph publishes new content. setEnabled
 * republishes the current value with only its enabled flag changed. When no listener is set, taps
 * are dropped.
 */
package uk.co.valroro.widgets.paragraph

import androidx.lifecycle.MutableLiveData
import app.poll.core.PollCallback
import app.poll.core.PollEntry

/**
 * The text of a post or comment with its mention and hashtag ranges. Taps on a mention, a hashtag
 * or "read more" go to the listener (a PollCallback: onPollSelected = mention's user id,
 * onTagSelected = hashtag, onDismiss = read more).
 */
class ParagraphWidgetVM(var listener: PollCallback? = null) {

    /**
     * One paragraph: entries are PollEntry ranges [questionId, position) of the content; a
     * TimedPollEntry is a mention (timestamp = user id), a TaggedPollEntry a hashtag.
     */
    data class ParagraphData(
        val id: Int,
        val content: String,
        val edited: Boolean,
        val entries: List<PollEntry>,
        val enabled: Boolean
    )

    /**
     * Starts with no value. A setEnabled call made before any setParagraph only records the flag
     * and publishes nothing.
     */
    val data = MutableLiveData<ParagraphData>()

    /** Enabled paragraphs show their whole text; otherwise long text is cut with "read more". */
    var enabled: Boolean = false
        private set

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // copy keeps id, content, edited and entries, so observers redraw the same text with a new
        // line limit.
        data.value?.let { data.value = it.copy(enabled = enabled) }
    }

    fun setParagraph(id: Int, content: String, edited: Boolean, entries: List<PollEntry>, enabled: Boolean) {
        // Either flag enables: a comment's VM may have been enabled before its text arrives.
        this.enabled = this.enabled || enabled
        data.value = ParagraphData(id, content, edited, entries, this.enabled)
    }

    fun onMentionClicked(userId: Long) {
        listener?.onPollSelected(userId)
    }

    fun onHashTagClicked(hashTag: String) {
        listener?.onTagSelected(hashTag)
    }

    fun onReadMoreClicked() {
        listener?.onDismiss()
    }
}
