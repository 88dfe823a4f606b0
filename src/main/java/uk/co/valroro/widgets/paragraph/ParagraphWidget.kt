/*
 * Displays a ParagraphWidgetVM's ParagraphData as styled text. Each emitted value becomes a
 * SpannableString whose entry ranges are clickable spans, and a tap on one goes back to the VM as
 * a mention or hashtag tap. The enabled flag chooses between unlimited lines and MAX_LINES. A
 * check posted after layout decides whether the read-more link shows, and a tap on that link goes
 * to onReadMoreClicked. bind and unsubscribe pair observe and removeObserver on the VM's data
 * through one shared observer, so only the most recently bound VM drives the view.
 */
package uk.co.valroro.widgets.paragraph

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.poll.core.PollEntry
import app.scope.Bindable
import ui.style.themeOfView
import uk.co.valroro.gifting4women.R

/**
 * Shows a ParagraphWidgetVM's text with tappable mentions and hashtags, an "edited" mark, and a
 * "read more" link when a not-enabled paragraph runs past MAX_LINES.
 */
class ParagraphWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), Bindable<ParagraphWidgetVM> {

    override var vm: ParagraphWidgetVM? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_paragraph, this, true)
        // LinkMovementMethod is what delivers taps to ClickableSpan.onClick. Without it the spans
        // would draw but never respond.
        findViewById<TextView>(R.id.paragraph_text)!!.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.paragraph_read_more)!!.setOnClickListener { vm?.onReadMoreClicked() }
    }

    private val textView: TextView get() = findViewById(R.id.paragraph_text)!!

    private val paragraphObserver = Observer<ParagraphWidgetVM.ParagraphData> { setParagraph(it) }

    /** Type 2 is the small text used in lists; any other type is the normal size. */
    fun setParagraphType(type: Int) {
        // Sizes are in sp, so the user's font scale still applies on top of 14 or 16.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (type == 2) 14f else 16f)
    }

    private fun setParagraph(data: ParagraphWidgetVM.ParagraphData?) {
        data ?: return
        // The colour is read once per update, so every span in this paragraph shares it.
        val tint = themeOfView().getColor("post_tint")
        val text = SpannableString(data.content)
        data.entries.forEach { entry ->
            // Ranges that do not fit the text are skipped rather than crashing the row.
            val start = entry.questionId
            val end = entry.position
            // Ranges are half-open, from questionId up to but not including position. For example,
            // with content of length 10, the range 3 to 7 covers characters 3 to 6. The range 8 to
            // 12 is dropped because 12 exceeds the length, and 5 to 5 is dropped as empty.
            if (start < 0 || end > text.length || start >= end) return@forEach
            // Each span captures its own entry and reads vm at tap time. A tap therefore reaches
            // whichever VM is bound then: a timed entry sends its timestamp, and a tagged entry
            // sends its hashTag.
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    when (entry) {
                        is PollEntry.TimedPollEntry -> vm?.onMentionClicked(entry.timestamp)
                        is PollEntry.TaggedPollEntry -> vm?.onHashTagClicked(entry.hashTag)
                    }
                }

                // Replaces the default link look with the tint colour and no underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = tint
                    ds.isUnderlineText = false
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        // Int.MAX_VALUE lifts the line cap for enabled paragraphs. Otherwise the text is cut at
        // MAX_LINES.
        textView.maxLines = if (data.enabled) Int.MAX_VALUE else MAX_LINES
        findViewById<TextView>(R.id.paragraph_edited)!!.visibility = if (data.edited) View.VISIBLE else View.GONE
        // Line count is known only after layout, so the link is decided once the text is laid out.
        textView.post {
            // The text counts as cut if the last laid-out line has ellipsized characters or the
            // line count exceeds MAX_LINES; either test alone is enough. A missing layout counts
            // as not ellipsized. An enabled paragraph never shows the link.
            val cut = !data.enabled && (textView.layout?.let { it.lineCount > 0 && it.getEllipsisCount(it.lineCount - 1) > 0 } == true
                    || textView.lineCount > MAX_LINES)
            findViewById<TextView>(R.id.paragraph_read_more)?.visibility = if (cut) View.VISIBLE else View.GONE
        }
    }

    override fun bind(owner: LifecycleOwner, vm: ParagraphWidgetVM) {
        unsubscribe()
        this.vm = vm
        vm.data.observe(owner, paragraphObserver)
    }

    override fun unsubscribe() {
        vm?.data?.removeObserver(paragraphObserver)
        vm = null
    }

    companion object {
        /**
         * This is the line cap for paragraphs that are not enabled, and also the threshold in the
         * read-more check.
         */
        const val MAX_LINES = 6
    }
}
