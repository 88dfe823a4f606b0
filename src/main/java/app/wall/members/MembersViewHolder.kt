/*
 * Binds one member item into a recycled row and picks the member or remainder layout by the item's
 * kind. Each path builds an avatar controller whose callback reports taps to the click listener: a
 * member tap passes the controller, and a remainder tap passes the group key and type. The avatar
 * widget is bound only when a lifecycle owner was given.
 */
package app.wall.members

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.avatar.AvatarCallback
import app.avatar.AvatarController
import app.image.glide.ImageLoader.PlaceholderType
import org.jetbrains.anko.textColor
import ui.style.themeOfContext
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.widgets.avatar.AvatarWidget

class MembersViewHolder(
        private val view: View,
        private val owner: LifecycleOwner?,
        val clickListener: MembersClickListener
) : RecyclerView.ViewHolder(view) {

    /**
     * Starts from the theme's wall_detail value; the adapter can replace it before each bind.
     */
    private var textAppearance: Int = view.context.themeOfContext().getTextAppearance("wall_detail")

    fun bind(item: MemberItem) {
        when (item) {
            is MemberItem.Member -> bindMember(item)
            is MemberItem.MoreMembersItem -> bindMore(item)
        }
    }

    private fun bindMore(item: MemberItem.MoreMembersItem) {
        val avatarCallback = object : AvatarCallback {
            override fun onChanged(avatarWidgetVm: AvatarController) {
                clickListener.onSeeAllClick(item.groupKey,item.type)
            }
        }

        view.findViewById<DTextView>(R.id.memberName)!!.textColor = textAppearance
        // Both paths set the name, colour and indicator visibility, because a recycled row may
        // still show the other kind.
        view.findViewById<DImageView>(R.id.moreIndicator)!!.visibility = View.VISIBLE
        val avatarImage = view.findViewById<AvatarWidget>(R.id.memberImage)!!
        // The avatar's inner image gets the theme's text-background placeholder drawable.
        avatarImage.findViewById<ImageView>(R.id.verified_content_image)!!.setImageDrawable(view.context
                .themeOfContext()
                .getDrawable("avatar_placeholder_post_text_background"))

        view.findViewById<DTextView>(R.id.memberName)!!.text = view.context.getString(R.string.n_more, item.count.toString())

        val avatarController = AvatarController(avatarCallback)
        // Without an owner, the widget is not bound to this controller.
        owner?.let {
            view.findViewById<AvatarWidget>(R.id.memberImage)!!.bind(it, avatarController)
        }
    }

    private fun bindMember(item: MemberItem.Member) {
        val avatarCallback = object : AvatarCallback {
            override fun onChanged(avatarWidgetVm: AvatarController) {
                clickListener.onAvatarClick(avatarWidgetVm)
            }
        }

        val avatarController = AvatarController(avatarCallback)
        // Loads the user id, avatar URL and badge into the controller before the widget is bound,
        // passing false and the POST placeholder type.
        avatarController.update(
                item.userId,
                item.avatarUrl,
                item.badgeName,
                item.badgeIconUrl,
                false,
                PlaceholderType.POST)

        owner?.let {
            view.findViewById<AvatarWidget>(R.id.memberImage)!!.bind(it, avatarController)
        }

        view.findViewById<DTextView>(R.id.memberName)!!.textColor = textAppearance
        view.findViewById<DTextView>(R.id.memberName)!!.text = item.name
        view.findViewById<DImageView>(R.id.moreIndicator)!!.visibility = View.GONE
    }

    fun setTextAppearance(textAppearance: Int) {
        this.textAppearance = textAppearance
    }

}
