/*
 * Renders one row of a conversation list and reports taps on it. bindConversation stores the bound
 * Conversation in currentConversation. The root click handler set up in init reads that field and
 * passes it to viewClickListener with code 1, so a tap before any binding does nothing. The avatar
 * area, last-message preview, participant names, unread dot and timestamp are all filled from that
 * conversation. currentUserId decides when a party preview reads as the user's own message, and
 * formatRelativeTime turns the last message's send time into a short age label.
 */
package app.conversation.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import org.joda.time.DateTime
import org.joda.time.Duration
import ui.view.click.ViewClickBinder
import ui.style.themeOfContext
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.gifting4women.R

class ConversationViewHolder(
    private val rootView: View,
    private val viewClickListener: (Conversation, Int) -> Unit,
    private val profileClickListener: (Friend, Int) -> Unit
) : BaseEndlessListViewHolder2(rootView) {

    private val avatarView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.avatar_single)!! }
    private val avatarPartyView: View by lazy { itemView.findViewById<View>(R.id.avatar_party)!! }
    private val partyCountView: TextView by lazy { itemView.findViewById<TextView>(R.id.party_count)!! }
    private val participantsView: TextView by lazy { itemView.findViewById<TextView>(R.id.participants)!! }
    private val lastMessageView: TextView by lazy { itemView.findViewById<TextView>(R.id.last_message)!! }
    private val newMessagesView: View by lazy { itemView.findViewById<View>(R.id.new_messages)!! }
    private val timestampView: TextView by lazy { itemView.findViewById<TextView>(R.id.fm_conv_timestamp)!! }
    /**
     * Compared with the last message author's id in party conversations, so it must be set before
     * binding or the user's own messages get their display name instead of the You: prefix.
     */
    var currentUserId: String = ""

    init {

        ViewClickBinder.onClick(rootView) {
            currentConversation?.apply {
                viewClickListener(this, 1)
            }
        }
    }

    var currentConversation: Conversation? = null

    override fun bindCustomView(element: Identifiable?, state: Any?) {
        // Both casts are checked only at run time: an element that is not a ConversationListItem,
        // or a non-null state, throws ClassCastException.
        bindConversation(element as ConversationListItem, state as Void?)
    }

    fun bindConversation(element: ConversationListItem, viewState: Void?) {
        // Smart-casts element for the rest of the method; any other ConversationListItem subtype
        // throws ClassCastException here.
        element as ConversationListItem.ConversationItem
        var lastMessage: String?
        var lastMessageSender: String? = null
        this.currentConversation = element.conversation
        currentConversation?.apply {
            // Three avatar cases are checked in order. A party shows the group view with +N, where
            // N is memberships.size, so 4 memberships gives +4. A non-empty others list loads the
            // avatar of other's user. Anything else falls back to the theme's placeholder
            // drawable. Each case sets both visibilities so the row never shows both avatar views.
            if (isParty) {
                avatarPartyView.visibility = View.VISIBLE
                avatarView.visibility = View.GONE
                partyCountView.text = "+" + memberships.size
            } else if (others.isNotEmpty()) {
                avatarPartyView.visibility = View.GONE
                avatarView.visibility = View.VISIBLE
                other.user.apply {
                    ImageLoader.loadImage(avatar, avatarView, id.toLong(), 200F)
                }

            } else {
                avatarPartyView.visibility = View.GONE
                avatarView.visibility = View.VISIBLE
                avatarView.setImageDrawable(avatarView.context.themeOfContext().getDrawable("avatar_placeholder_post"))
            }

            // Only party conversations get a prefix: the user's own message becomes "You: text",
            // anyone else's becomes "Name: text", and one-to-one rows show the bare content.
            lastMessage = this.lastMessage?.content

            if (isParty) {
                if (this.lastMessage?.author?.id == currentUserId)
                    lastMessage = "You: $lastMessage"
                else {
                    lastMessageSender = if (isParty) "${this.lastMessage?.author?.displayName}: " else ""
                    lastMessage = lastMessageSender + lastMessage
                }
            }

            // update last message sender and text
            lastMessageView.text = lastMessage

            // update participants names
            participantsView.text = othersText

            // update unseen messages indicator
            newMessagesView.visibility = if (this.hasNewMessages()) View.VISIBLE else View.INVISIBLE

            // The timestamp is written only when the last message has a send time.
            this.lastMessage?.sentAt?.apply {
                // update timestamp
                timestampView.text = formatRelativeTime(this)
            }
        }
    }

    /**
     * Buckets the age of date by whole minutes, then whole hours: 90 seconds gives 1 min, 45
     * minutes gives 45 mins, and 150 minutes gives 2 hours. A future date makes the duration
     * negative, so it also reads now. At 24 hours or more the label becomes a date: d MMM YYYY for
     * another calendar year, d MMM for another day this year, and an empty string when the day of
     * year matches today.
     */
    fun formatRelativeTime(date: DateTime): String {
        val duration = Duration(date, DateTime.now())
        when {
            duration.standardMinutes < 1 -> return "now"
            duration.standardMinutes == 1L -> return "1 min"
            duration.standardMinutes < 60 -> return "${duration.standardMinutes} mins"
            duration.standardHours == 1L -> return "1 hour"
            duration.standardHours < 24 -> return "${duration.standardHours} hours"
            else -> return when {
                // from another year
                date.year != DateTime.now().year -> date.toString("d MMM YYYY")

                // for current year
                date.dayOfYear() != DateTime.now().dayOfYear() -> date.toString("d MMM")

                // for current day
                else -> ""
            }
        }
    }
}
