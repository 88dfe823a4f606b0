/*
 * Shows a friend's display name and avatar in a list row and, on a tap, passes the bound friend to
 * viewClick. The click listener is installed once in init and reads whichever element was bound
 * last, so a tap before any friend element is bound does nothing.
 */
package app.search.adapter

import android.view.View
import app.account.mapping.Identifiable
import android.widget.ImageView
import android.widget.TextView
import app.image.glide.ImageLoader
import ui.view.click.ViewClickBinder
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

class FriendViewHolder(rootView: View, val viewClick: (Friend) -> Unit) : BaseEndlessListViewHolder2(rootView) {

    private var boundElement: FeedElement.FriendElement? = null

    private val nameView by lazy { rootView.findViewById<TextView>(R.id.label)!! }
    private val avatarView by lazy { rootView.findViewById<ImageView>(R.id.image)!! }

    init {
        ViewClickBinder.bind(rootView, {
            boundElement?.let { viewClick(it.friend) }
        })
    }

    override fun bindCustomView(element: Identifiable?, viewState: Any?) {
        // Both casts throw for bad input: a null or non-FeedElement element fails the first, and
        // any non-null viewState fails the Void? cast, so only null is accepted there.
        bind(element as FeedElement, viewState as Void?)
    }

    private fun bind(element: FeedElement, viewState: Void?) {
        if (element is FeedElement.FriendElement) {
            boundElement = element
            nameView.text = element.friend.displayName

            val glideWrapper = ImageLoader
            glideWrapper.clear(avatarView)
            // The friend id, as a Long, and 100f are passed to loadImage along with the
            // avatar.
            glideWrapper.loadImage(element.friend.avatar, avatarView, element.friend.id.toLong(),
                    100f)
        }
    }
}
