/*
 * Binds one friend row by storing the Friend, showing its name and avatar, and setting the request
 * views from the relationship when friend management is enabled. A tap on the row reports action
 * code 3 through the adapter's callback. A tap on the button area for an outgoing request reports
 * code 2 and switches the row to progress. Taps before the first bind do nothing because friend is
 * still null.
 */
package app.friends

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import org.jetbrains.anko.onClick
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.gifting4women.R

class FriendViewHolder(
    val rootView: View,
    onClick: (friend: Friend, Int) -> Unit,
    private val fmEnabled: Boolean
) : BaseEndlessListViewHolder2(rootView) {
    /**
     * Each view is looked up on first use, and the !! throws if the layout lacks that id;
     * buttonsLayout is resolved during construction by the init block.
     */
    private val nameView by lazy { rootView.findViewById<TextView>(R.id.name)!! }

    private val buttonsLayout by lazy { rootView.findViewById<RelativeLayout>(R.id.buttons_layout)!! }

    private val addFriendButton by lazy { rootView.findViewById<TextView>(R.id.add_friend)!! }
    private val requestSentView by lazy { rootView.findViewById<TextView>(R.id.request_sent)!! }
    private val progressBar by lazy { rootView.findViewById<ProgressBar>(R.id.progress_bar)!! }

    /**
     * Null until the first bind, then replaced on every bind, so clicks always report the row's
     * current friend.
     */
    var friend: Friend? = null
        private set

    init {
        rootView.onClick {
            friend?.let { onClick(it, 3) }
        }

        buttonsLayout.onClick {
            // Only OUTGOING_FRIEND_REQUEST triggers action code 2. Progress is shown at once, and the
            // buttons stay hidden until the next bind reports the new relationship.
            friend?.let {
                when (it.relationship) {
                    Relationship.OUTGOING_FRIEND_REQUEST -> {
                        onClick(it, 2)
                        showProgress()
                    }
                    else -> Unit
                }
            }
        }
    }

    private val avatarView by lazy { rootView.findViewById<ImageView>(R.id.avatar)!! }

    override fun bindCustomView(element: Identifiable?, viewState: Any?) {
        // The casts throw unless element is a Friend, and viewState can only be null.
        bind(element as Friend, viewState as Void?)
    }

    fun bind(element: Friend, viewState: Void?) {
        friend = element
        nameView.text = element.displayName

        // clear runs before every loadImage, so a reused holder starts each bind from a reset
        // avatar.
        ImageLoader.instance.clear(avatarView)
        ImageLoader.instance.loadImage(
            element.avatar,
            avatarView,
            element.id.toLong(),
            500.0f,
            ImageLoader.PlaceholderType.POST
        )
        // With friend management off, all three request views collapse whatever the relationship.
        if (!fmEnabled) {
            progressBar.visibility = View.GONE
            requestSentView.visibility = View.GONE
            addFriendButton.visibility = View.GONE
        } else {
            // NO_RELATION and any unlisted relationship collapse the views as the disabled case
            // does. Both request states keep the progress bar and add button INVISIBLE, so they
            // hold their space while only the status text shows.
            when (element.relationship) {
                Relationship.NO_RELATION -> {
                    progressBar.visibility = View.GONE
                    requestSentView.visibility = View.GONE
                    addFriendButton.visibility = View.GONE
                }
                Relationship.INCOMING_FRIEND_REQUEST -> {
                    // Same layout as the outgoing case; only the text differs.
                    requestSentView.setText(R.string.user_friend_request_incoming)
                    progressBar.visibility = View.INVISIBLE
                    addFriendButton.visibility = View.INVISIBLE
                    requestSentView.visibility = View.VISIBLE
                }
                Relationship.OUTGOING_FRIEND_REQUEST -> {
                    requestSentView.setText(R.string.user_friend_requested)
                    progressBar.visibility = View.INVISIBLE
                    addFriendButton.visibility = View.INVISIBLE
                    requestSentView.visibility = View.VISIBLE
                }
                else -> {
                    progressBar.visibility = View.GONE
                    requestSentView.visibility = View.GONE
                    addFriendButton.visibility = View.GONE
                }
            }
        }
    }

    fun showProgress() {
        // Hides the status text and add button with INVISIBLE rather than GONE, so the row keeps
        // its size while only the spinner shows.
        requestSentView.visibility = View.INVISIBLE
        addFriendButton.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }
}
