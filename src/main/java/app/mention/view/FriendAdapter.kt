/*
 * Fills one friend row: puts the display name in the name view, shows the avatar view and loads
 * the friend's avatar into it through ImageLoader. A tap anywhere on the row calls the constructor
 * callback with that friend.
 */
package app.mention.view

import android.view.View
import app.image.glide.ImageLoader
import app.resources.ResourceIds
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import org.jetbrains.anko.onClick

class FriendAdapter(private val onClick: (Friend) -> Unit) : MentionAdapter<Friend>() {
    override fun bindView(itemView: View, item: Friend, position: Int) {
        itemView.findViewById<DTextView>(ResourceIds.name)!!.text = item.displayName
        itemView.findViewById<DImageView>(ResourceIds.avatar)!!.visibility = View.VISIBLE
        itemView.findViewById<DImageView>(ResourceIds.avatar)!!.let {
            ImageLoader.loadImage(item.avatar, it, item.id.toLong(), 150f)
        }
        itemView.onClick { onClick(item) }
    }

}
