/*
 * Shows one member row: avatar, display name and a friend-action area whose text depends on the
 * member's relationship. bind stores the entry and its Friend, which the click listeners set up in
 * init read later. A row tap reports action 0. A tap on the action text for an outgoing request
 * shows the progress bar and reports action 4. setActionsVisibility switches between the progress
 * bar and the icon and text, and every bind resets it so a recycled row starts clear.
 */
package app.members.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.glide.ImageLoader
import ui.style.themeOfView
import ui.view.click.clicked as clicks
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry
import uk.co.valroro.gifting4women.R

class MemberViewHolder(
    val root: View,
    onClick: (MemberListEntry, Int) -> Unit
) : BaseEndlessListViewHolder<MemberListEntry>(root, onClick) {
    /**
     * Each view is looked up once, on first use, and the !! throws if the inflated layout lacks
     * the id.
     */
    private val nameView: TextView by lazy {
        root.findViewById<TextView>(R.id.group_info_member_name)!!
    }
    private val avatarView: ImageView by lazy {
        root.findViewById<ImageView>(R.id.group_info_member_avatar)!!
    }
    private val approveLayout: RelativeLayout by lazy {
        root.findViewById<RelativeLayout>(R.id.approveLayout)!!
    }
    private val addFriendLayout: RelativeLayout by lazy {
        root.findViewById<RelativeLayout>(R.id.addFriendLayout)!!
    }
    private val addFriendIcon: ImageView by lazy {
        root.findViewById<ImageView>(R.id.add_friend_icon)!!
    }
    private val addFriendText: TextView by lazy {
        root.findViewById<TextView>(R.id.add_friend_text)!!
    }
    private val friendProgressBar: ProgressBar by lazy { root.findViewById<ProgressBar>(R.id.friendProgressBar)!! }
    private val progressBar: ProgressBar by lazy { root.findViewById<ProgressBar>(R.id.progressBar)!! }
    /**
     * Assigned only when a Member is bound; the action-text listener reads it, so a tap before
     * such a bind throws.
     */
    lateinit var participant: Friend
    var entry: MemberListEntry? = null
    /**
     * MembersAdapter sets this from its isAdmin flag; when it is false the friend-action area is
     * always hidden.
     */
    var friendActionsEnabled = true

    init {
        addFriendText.clicks {
            when (participant.relationship) {
                Relationship.OUTGOING_FRIEND_REQUEST -> {
                    setActionsVisibility(this@MemberViewHolder, true)
                    entry?.run { onClick(this, 4) }
                }
                Relationship.INCOMING_FRIEND_REQUEST -> {
                }
                else -> {
                }
            }
        }

        root.setOnClickListener {
            entry?.run { onClick(this, 0) }
        }
    }

    override fun bind(element: MemberListEntry) {
        super.bind(element)
        entry = element
        if (element is MemberListEntry.Member) {
            element.participant2.avatar
            val userId = element.participant2.id
            ImageLoader.instance.apply {
                // Clearing first stops a recycled view from showing the previous member's image
                // while the new one loads.
                this.clear(avatarView)
                this.loadImage(
                    element.participant2.avatar,
                    avatarView, userId.toLong(),
                    150f,
                    ImageLoader.PlaceholderType.POST
                )
            }
            // Resets a possibly recycled row: progress bar hidden, icon and text visible.
            setActionsVisibility(this, false)

            nameView.text = element.participant2.displayName
            approveLayout.visibility = View.GONE
            addFriendLayout.visibility = View.VISIBLE
            participant = element.participant2
            // The action area is hidden when actions are off, when the member refuses requests, or
            // when the member is already a friend or the user themself.
            if (!friendActionsEnabled || !participant.acceptsFriendsRequests || participant.relationship == Relationship.FRIEND || participant.relationship == Relationship.SELF) {
                addFriendLayout.visibility = View.GONE
            } else if (participant.relationship == Relationship.OUTGOING_FRIEND_REQUEST) {
                // setActionsVisibility makes the icon visible, so hiding the icon must come after
                // that call.
                setActionsVisibility(this, false)
                addFriendIcon.visibility = View.GONE
                addFriendText.setText(R.string.user_friend_requested)
                addFriendText.setTextColor(root.themeOfView.getColor("post_text"))
            } else if (participant.relationship == Relationship.INCOMING_FRIEND_REQUEST) {
                setActionsVisibility(this, false)
                addFriendIcon.visibility = View.GONE
                addFriendText.setText(R.string.user_friend_request_incoming)
                addFriendText.setTextColor(root.themeOfView.getColor("post_text"))
            } else {
                setActionsVisibility(this, false)
                addFriendIcon.visibility = View.GONE
                addFriendText.setText("")
                addFriendText.setTextColor(root.themeOfView.getColor("post_text"))
            }
        }
    }

    /**
     * true shows the progress bar and makes the icon and text INVISIBLE, which keeps their space
     * so the row does not shift; false hides the progress bar with GONE and shows both again.
     */
    private fun setActionsVisibility(viewHolder: MemberViewHolder, fromRespond: Boolean) = viewHolder.friendProgressBar.run {
        visibility = if (fromRespond) View.VISIBLE else View.GONE
        viewHolder.addFriendIcon.visibility = if (fromRespond) View.INVISIBLE else View.VISIBLE
        viewHolder.addFriendText.visibility = if (fromRespond) View.INVISIBLE else View.VISIBLE
    }
}
