/*
 * Renders one chat message as a single styled line: the sender name in the bold typeface, followed
 * by the message in the regular typeface. The adapter pushes both typefaces in through the setters
 * before each bind, so bind uses whatever was set last.
 */
package app.livechat

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import app.chat.stream.ChatMessage
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.domain.livechat.CustomTypefaceSpan
import uk.co.valroro.gifting4women.R

class ChatMessageViewHolder(val root: View, onClick: (ChatMessage, Int) -> Unit): BaseEndlessListViewHolder<ChatMessage>(root, onClick) {

    private var regularTypeface: Typeface? = null
    private var boldTypeface: Typeface? = null

    val messageView: TextView by lazy { root.findViewById<View>(R.id.username_and_message) as TextView }

    override fun bind(element: ChatMessage) {
        // An empty user gives no prefix and no trailing space, so the bold span below covers zero
        // characters.
        val finalMessage = SpannableStringBuilder(if (element.user.isNotEmpty()) "${element.user} " else "")

        val previousLength = finalMessage.length
        finalMessage.setSpan(CustomTypefaceSpan("", boldTypeface), 0, finalMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        finalMessage.append(element.message)
        // For user "ann" and message "hi", bold covers 0..4 ("ann ") and regular covers 4..6. The
        // inclusive start means text inserted at offset 4 takes the regular face.
        finalMessage.setSpan(CustomTypefaceSpan("", regularTypeface), previousLength, finalMessage.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        messageView.text = finalMessage
    }

    // Read-only mode does not change how this holder renders.
    fun setReadOnly(isReadOnly: Boolean) {
    }

    fun setRegularTypeface(typeface: Typeface?) {
        regularTypeface = typeface
    }

    fun setBoldTypeface(typeface: Typeface?) {
        boldTypeface = typeface
    }
}
