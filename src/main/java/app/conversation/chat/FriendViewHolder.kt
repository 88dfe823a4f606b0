/*
 * Binds one friend row: loads the avatar, sets the name and hides the approve and add-friend
 * containers. The bound friend is kept in a field so that the single click handler set up in init
 * reports the friend currently shown after the view is recycled. The child views are looked up
 * lazily, on first use.
 */
package app.conversation.chat

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import ui.view.click.ViewClickBinder
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

class FriendViewHolder(private val rootView: View, private val viewClick: (Friend, Int) -> Unit) : BaseEndlessListViewHolder2(rootView) {
    private val nameView: TextView by lazy { rootView.findViewById<TextView>(R.id.group_info_member_name)!! }
    private val avatarView: ImageView by lazy { rootView.findViewById<ImageView>(R.id.group_info_member_avatar)!! }
    private val approveContainer: RelativeLayout by lazy { rootView.findViewById<RelativeLayout>(R.id.approveLayout)!! }
    private val addFriendContainer: RelativeLayout by lazy { rootView.findViewById<RelativeLayout>(R.id.addFriendLayout)!! }
    /**
     * Null until the first bind, so a tap before any bind does nothing.
     */
    private var boundFriend:Friend? = null
    init { ViewClickBinder.onClick(rootView) {
        boundFriend?.let {
            // The second argument is always 1 for taps on this row.
            viewClick(it, 1)
        }
    } }

    override fun bindCustomView(element: Identifiable?, state: Any?) {
        val friend = element as Friend
        boundFriend = friend
        // The friend's id is converted to Long for the image loader, with a size value of 200.
        ImageLoader.loadImage(friend.avatar, avatarView, friend.id.toLong(), 200.0f, ImageLoader.PlaceholderType.POST)
        nameView.text = friend.displayName
        // Both containers are hidden on every bind, so a recycled row never shows them.
        approveContainer.visibility = View.GONE
        addFriendContainer.visibility = View.GONE
    }

}
