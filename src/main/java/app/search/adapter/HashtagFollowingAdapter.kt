/*
 * Lists followed hashtags with their post count and thumbnail, sending row taps to itemClicked and
 * unfollow taps, after a confirmation dialog, to unfollowClick. The adapter owns its items list;
 * setItems and removeItem copy it, change it, and let DiffUtil with HashtagDiffCallback dispatch
 * the row updates. While an unfollow is pending, the row shows a spinner in place of the icon
 * until removeItem takes it out or a rebind resets it.
 */
package app.search.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.dialog2.DialogHelper
import app.util.ViewUtils
import ui.view.click.ViewClickBinder
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.CropImageView

class HashtagFollowingAdapter(val unfollowClick: (HashtagItem) -> Unit, val itemClicked: (HashtagItem) -> Unit) : RecyclerView.Adapter<HashtagFollowingAdapter.HashtagViewHolder>() {

    private val items = mutableListOf<HashtagItem>()

    override fun onBindViewHolder(holder: HashtagViewHolder, position: Int) {
        val item = items[position]

        holder.tag.text = item.text
        holder.count.text = "${item.count} posts"

        // Resets the spinner state that a recycled holder may still carry from an unfollow started
        // on another row.
        holder.progressBar.visibility = View.GONE
        holder.unfollowIcon.visibility = View.VISIBLE

        val glideWrapper = ImageLoader
        glideWrapper.clear(holder.image)

        glideWrapper.loadUrlWithPlaceholder(item.thumbnailUrl, holder.image, ImageScaleType.PLAIN)

        // Listeners are rebound on every bind so they capture this position's item rather than the
        // one the holder showed before.
        ViewClickBinder.bind(holder.unfollowButton, {
            performUnfollow(holder, item)
        })

        ViewClickBinder.bind(holder.itemView, { itemClicked(item) })
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagViewHolder {
        return HashtagViewHolder(ViewUtils.inflate(parent, R.layout.item_hashtag_following_item))
    }

    class HashtagViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val unfollowIcon: ImageView = v.findViewById(R.id.unfollowIcon)!!

        var progressBar: ProgressBar = v.findViewById(R.id.progressBar)!!
        var unfollowButton: RelativeLayout = v.findViewById(R.id.unfollowButton)!!

        val tag: DTextView = v.findViewById(R.id.tagText)!!
        val count: DTextView = v.findViewById(R.id.countText)!!
        val image: CropImageView = v.findViewById(R.id.tagImage)!!
    }

    private fun performUnfollow(holder: HashtagViewHolder, item: HashtagItem) {
        // Switches the row to the spinner before reporting the unfollow; this listener is handed
        // to the dialog rather than run directly.
        val unfollowCallback = View.OnClickListener {
            holder.unfollowIcon.visibility = View.GONE
            holder.progressBar.visibility = View.VISIBLE
            unfollowClick(item)
        }
        DialogHelper.showUnfollowHashtagDialog(holder.itemView.context, item.text, unfollowCallback)
    }

    fun removeItem(tag: String?) {
        // The copy keeps the old contents, because the diff compares them against the items list
        // after it has been changed in place.
        val oldItems = ArrayList(this.items)

        // Only the first item whose text equals tag is removed; a null or unmatched tag changes
        // nothing and dispatches no update.
        val curItem = items.firstOrNull { it.text == tag }
        if (curItem != null) {
            items.remove(curItem)
            // Passing true asks DiffUtil to also detect moved items, not just insertions and
            // removals.
            val diff = DiffUtil.calculateDiff(HashtagDiffCallback(oldItems, items), true)
            diff.dispatchUpdatesTo(this)
        }
    }

    fun setItems(data: List<HashtagItem>) {
        val oldItems = ArrayList(this.items)

        items.clear()
        items.addAll(data)

        val diff = DiffUtil.calculateDiff(HashtagDiffCallback(oldItems, items), true)
        diff.dispatchUpdatesTo(this)
    }
}
