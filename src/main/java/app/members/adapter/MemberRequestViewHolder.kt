/*
 * Binds a member-list row to a membership request, showing the requester's avatar and name with
 * accept and cancel buttons, and passes row and button taps to onClick. The entry from the latest
 * bind is stored so the listeners, set once in init, can pass it on. Tapping accept or cancel puts
 * the row into a pending state, and the next bind clears it.
 */
package app.members.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.glide.ImageLoader
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry
import uk.co.valroro.gifting4women.R

class MemberRequestViewHolder(root: View,
                              onClick: (element: MemberListEntry, index: Int) -> Unit) : BaseEndlessListViewHolder<MemberListEntry>(root, onClick) {

    val rootView: View = root
    /**
     * Each view is looked up on first use, and the !! throws if the layout lacks that id; init
     * touches the buttons and root, so those are resolved at construction.
     */
    val nameView by lazy { rootView.findViewById<TextView>(R.id.group_info_member_name)!! }
    val avatarView by lazy { rootView.findViewById<ImageView>(R.id.group_info_member_avatar)!! }

    val approveLayout by lazy { rootView.findViewById<RelativeLayout>(R.id.approveLayout)!! }
    val addFriendLayout by lazy { rootView.findViewById<RelativeLayout>(R.id.addFriendLayout)!! }
    val acceptButton by lazy { rootView.findViewById<TextView>(R.id.btn_accept)!! }
    val cancelButton by lazy { rootView.findViewById<TextView>(R.id.btn_cancel)!! }
    val progressBar by lazy { rootView.findViewById<ProgressBar>(R.id.progressBar)!! }

    /**
     * Set on every bind before the type check, so taps report any entry type; before the first
     * bind it is null and taps do nothing.
     */
    var boundEntry: MemberListEntry? = null
        private set

    init {
        // index passed to onClick: 0 = row, 1 = accept, 2 = cancel
        acceptButton.setOnClickListener {
            // Pending is set before calling out, so the buttons stay hidden until a later bind
            // resets them.
            togglePending(true)
            boundEntry?.let { onClick.invoke(it, 1) }
        }

        cancelButton.setOnClickListener {
            togglePending(true)
            boundEntry?.let { onClick.invoke(it, 2) }
        }

        root.setOnClickListener {
            boundEntry?.let { onClick.invoke(it, 0) }
        }
    }

    /**
     * Buttons become INVISIBLE rather than GONE, so they keep their space and the row does not
     * shift while the progress bar shows.
     */
    private fun togglePending(pending: Boolean) {
        with(progressBar) { visibility = (if (pending) View.VISIBLE else View.GONE) }
        with(acceptButton) { visibility = if (pending) View.INVISIBLE else View.VISIBLE }
        with(cancelButton) { visibility = if (pending) View.INVISIBLE else View.VISIBLE }
    }

    override fun bind(element: MemberListEntry) {
        super.bind(element)
        boundEntry = element
        // For entries other than MemberRequest the views are left as they were.
        if(element !is MemberListEntry.MemberRequest) return
        ImageLoader.instance.clear(imageView = avatarView)
        ImageLoader.instance.loadImage(api = element.groupMembershipRequest.user.avatar, imageView = avatarView,
            placeholderId = element.groupMembershipRequest.user.id.toLong(), screenSize = 150F, type = ImageLoader.PlaceholderType.POST)
        // Clears any pending state a tap left on this holder from an earlier entry.
        togglePending(false)
        approveLayout.visibility = View.VISIBLE
        addFriendLayout.visibility = View.GONE
        nameView.text = element.groupMembershipRequest.user.displayName
    }
}
