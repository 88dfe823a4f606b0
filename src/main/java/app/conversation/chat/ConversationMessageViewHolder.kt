/*
 * Binds one chat message into a list row: the author's avatar, an optional sender name, the
 * message body with links made clickable, a relative timestamp and a divider. The caller's
 * predicates decide which of these parts are visible. Taps go back through viewClick with an
 * integer code: 1 for the row and 4 for the avatar. The avatar tap is passed on only when
 * canShowAvatar allows it. Each bind sets currentMessage, and the click listeners read it when a
 * tap happens.
 */
package app.conversation.chat

import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import org.joda.time.DateTime
import org.joda.time.Duration
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.gifting4women.R
import org.jetbrains.anko.onClick

class ConversationMessageViewHolder(
    private val rootView: View,
    val viewClick: (ConversationMessage, Int) -> Unit,
    private val shouldDisplayTimestamp: (ConversationMessage) -> Boolean,
    private val shouldDisplayPadding: (ConversationMessage) -> Boolean,
    private val shouldDisplayAvatar: (ConversationMessage) -> Boolean
) : BaseEndlessListViewHolder2(rootView) {

    /**
     * Null until the first bind, so any tap before that is ignored by both click listeners.
     */
    var currentMessage: ConversationMessage? = null

    /**
     * Read at bind time for the sender line and again at tap time by canShowAvatar, so a change
     * takes effect on the next bind or tap.
     */
    var showSender = false

    /**
     * Avatar and sender are optional: layouts without these ids leave them null, and every use is
     * null-safe. Content, timestamp and divider use !! and throw on first access if their view is
     * missing.
     */
    val avatar: ImageView? by lazy { itemView.findViewById<ImageView?>(R.id.avatar) }
    val sender: TextView? by lazy { itemView.findViewById<TextView?>(R.id.sender) }
    val content: TextView by lazy { itemView.findViewById<TextView>(R.id.content)!! }
    val timestamp: TextView by lazy { itemView.findViewById<TextView>(R.id.timestamp)!! }
    val divider: View by lazy { itemView.findViewById<View>(R.id.divider)!! }

    init {
        rootView.onClick { currentMessage?.let { viewClick(it, 1) } }
        // The check runs at tap time, so it uses the predicate and showSender as they are when the
        // tap happens.
        avatar?.onClick { currentMessage?.let {
            if (canShowAvatar()) viewClick(it, 4)
        }}
    }

    override fun bindCustomView(item: Identifiable?, viewState: Any?) {
        // The casts are unchecked: any other item type throws ClassCastException, and viewState
        // must be null because Void has no instances.
        bindMessage(item as ConversationMessage, viewState as Void?)
    }

    fun bindMessage(element: ConversationMessage, viewState: Void?) {
        currentMessage = element

        // The image loads even when the avatar is about to be hidden, so a recycled row always
        // gets the new author's picture.
        avatar?.let {
            ImageLoader.loadImage(
                element.author.avatar,
                it,
                element.author.id.toLong(),
                300f
            )
        }
        // INVISIBLE keeps the avatar's space in the layout, while sender, timestamp and divider
        // use GONE and give up their space.
        avatar?.visibility = if (shouldDisplayAvatar(element)) View.VISIBLE else View.INVISIBLE
        sender?.visibility = if (shouldDisplayAvatar(element) && showSender) View.VISIBLE else View.GONE
        sender?.text = element.author.displayName
        content.text = element.content
        content.setLinkTextColor(content.currentTextColor)
        // Must run after the text is set, because it scans the text already in the view. The line
        // above gives links the body text colour.
        Linkify.addLinks(content, Linkify.ALL)
        timestamp.visibility = if (shouldDisplayTimestamp(element)) View.VISIBLE else View.GONE
        timestamp.text = formatTimestamp(element.sentAt)
        divider.visibility = if (shouldDisplayPadding(element)) View.VISIBLE else View.GONE
    }

    fun canShowAvatar(): Boolean {
        var canShow = false
        if (currentMessage != null) {
            val notSelf = currentMessage?.author?.relationship != Relationship.SELF
            val displayAvatar = shouldDisplayAvatar(currentMessage!!)
            // All three must hold: the author is not SELF, the avatar predicate passes, and
            // showSender is true.
            canShow = notSelf && displayAvatar && showSender
        }
        return canShow
    }

    /**
     * Durations are truncated to whole units. For example, 45 seconds gives "now", 59 minutes
     * gives "59 mins ago" and 90 minutes gives "1 hour ago". A future date has a negative
     * duration, so it also gives "now".
     */
    fun formatTimestamp(date: DateTime): String {
        val duration = Duration(date, DateTime.now())
        return when {
            duration.standardMinutes < 1L ->
                "now"
            1L == duration.standardMinutes ->
                "1 min ago"
            duration.standardMinutes < 60 ->
                "${duration.standardMinutes} mins ago"
            1L == duration.standardHours ->
                "1 hour ago"
            duration.standardHours < 24 ->
                "${duration.standardHours} hours ago"
            // Reached only at 24 hours or more. A date from another year gets day, month and year,
            // and a date from another day gets day and month. Otherwise the result is an empty
            // string.
            date.year != DateTime.now().year ->
                date.toString("dd MMM YYYY")
            date.dayOfYear() != DateTime.now().dayOfYear() ->
                date.toString("dd MMM")
            else ->
                ""
        }
    }

}
