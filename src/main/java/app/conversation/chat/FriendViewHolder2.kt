/*
 * Renders one friend in a pick list and toggles whether that friend is in selectedItems, a list
 * the caller passes in and can share across holders. Selection is matched by id, not by instance.
 * The select icon shows a cancel image when the friend is selected and an add image otherwise.
 * Each toggle reports to viewClickListener with 2 for select or 3 for deselect.
 */
package app.conversation.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.mapping.Identifiable
import app.image.glide.ImageLoader
import ui.view.click.ViewClickBinder
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

class FriendViewHolder2(
    private val rootView: View,
    private val viewClickListener: (Friend, Int) -> Unit,
    private val selectedItems: ArrayList<Friend>
) : BaseEndlessListViewHolder2(rootView) {
    private val avatarView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.avatar)!! }
    private val nameView: TextView by lazy { itemView.findViewById<TextView>(R.id.name)!! }
    private val selectView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.select)!! }

    init {
        // Changes selectedItems before updating the icon and calling the listener, so the callback
        // already sees the new selection; a tap before bindFriend has set friend does nothing.
        ViewClickBinder.onClick(rootView) {
            friend?.apply {
                // deselect friend
                if (this@FriendViewHolder2.isSelected()) {
                    this@FriendViewHolder2.removeFriend()
                    selectView.setImageResource(R.drawable.icon_friend_add)
                    viewClickListener(this, 3)
                }
                // select friend
                else {
                    // Adding only on the not-selected branch keeps each id in the list at most
                    // once, as far as this holder's own edits go.
                    selectedItems.add(this)
                    selectView.setImageResource(R.drawable.ic_baseline_cancel_24px)
                    viewClickListener(this, 2)
                }
            }
        }
    }

    var friend: Friend? = null

    override fun bindCustomView(element: Identifiable?, state: Any?) {
        bindFriend(element as Friend, state as Void?)
    }

    fun bindFriend(friend: Friend, state: Void?) {
        this.friend = friend
        ImageLoader.loadImage(friend.avatar, avatarView, friend.id.toLong(), 300F)
        nameView.text = friend.displayName
        // Rebinding derives the icon from selectedItems, so the row reflects the stored selection
        // rather than the icon it last displayed.
        selectView.setImageResource(if (isSelected()) R.drawable.ic_baseline_cancel_24px else R.drawable.icon_friend_add)
    }

    fun isSelected() = selectedItems.any { it.id == friend?.id }
    fun removeFriend() {
        // Removes the first entry with the bound friend's id, which may be a different Friend
        // instance than friend; with no match, remove(null) leaves the list unchanged.
        selectedItems.remove(selectedItems.firstOrNull { it.id == friend?.id })
    }

}
