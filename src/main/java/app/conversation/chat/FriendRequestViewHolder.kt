/*
 * Binds a pending friend request into a list row, showing the requester's avatar and display name.
 * A row tap reports code 4. Accept reports code 2 and Ignore reports code 3, and both first swap
 * the buttons for a progress indicator. Each bind shows the buttons again and hides the progress
 * indicator, so a recycled row doesn't keep a spinner from an earlier request.
 */
package app.conversation.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.gifting4women.R
import org.jetbrains.anko.onClick

class FriendRequestViewHolder(
    private val rootView: View,
    val viewClick: (Friend, Int) -> Unit
) : BaseEndlessListViewHolder2(rootView) {

    /**
     * Set by bindRequest. While it is null, every click handler does nothing.
     */
    var friendRequest: Friend? = null

    val avatar: ImageView by lazy { itemView.findViewById<ImageView>(R.id.avatar_single)!! }
    private val participants: TextView by lazy { itemView.findViewById<TextView>(R.id.participants)!! }
    val btnAccept: View by lazy { itemView.findViewById<View>(R.id.btn_accept)!! }
    val btnIgnore: View by lazy { itemView.findViewById<View>(R.id.btn_ignore)!! }
    private val buttonsLayout: View by lazy { itemView.findViewById<View>(R.id.buttons_layout)!! }
    private val buttonsProgress: View by lazy { itemView.findViewById<View>(R.id.buttons_progress)!! }
    private val lastMessage: TextView? by lazy { itemView.findViewById<TextView>(R.id.last_message) }

    init {
        // return@onClick leaves the listener when no request is bound.
        rootView.onClick { viewClick(friendRequest ?: return@onClick, 4) }
        btnAccept.onClick {
            friendRequest?.let {
                // The progress state stays until the next bind resets it. INVISIBLE keeps the
                // buttons' space so the row doesn't change size.
                buttonsLayout.visibility = View.INVISIBLE
                buttonsProgress.visibility = View.VISIBLE
                viewClick(it, 2)
            }
        }
        btnIgnore.onClick {
            friendRequest?.let {
                buttonsLayout.visibility = View.INVISIBLE
                buttonsProgress.visibility = View.VISIBLE
                viewClick(it, 3)
            }
        }

    }

    override fun bindCustomView(item: Identifiable?, viewState: Any?) {
        // The casts are unchecked, and viewState must be null because Void has no instances.
        bindRequest(item as ConversationListItem, viewState as Void?)
    }

    fun bindRequest(element: ConversationListItem, viewState: Void?) {
        // Any ConversationListItem other than RequestItem throws ClassCastException here.
        friendRequest = (element as ConversationListItem.RequestItem).friendRequest
        buttonsLayout.visibility = View.VISIBLE
        buttonsProgress.visibility = View.GONE

        friendRequest?.let { request ->
            ImageLoader.loadImage(
                request.avatar,
                avatar,
                request.id.toLong(),
                200f
            )
            // If the cast gives a null friendRequest, the avatar and name keep whatever the row
            // showed before.
            participants.text = request.displayName
        }
    }

}
