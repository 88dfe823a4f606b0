/*
 * Keeps the media attached to a new post and shows them as tiles. addItem either appends another
 * image or replaces the whole list. removeItem drops an item and then calls cancelListener, and
 * each holder's cancel button routes back through removeItem. Tile size is fixed when a holder is
 * created: 76dp for a live stream, otherwise a fifth of the screen width minus twice the margin.
 */
package app.inject.postonwall

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.mention.view.dpToPx
import uk.co.valroro.gifting4women.R

class MediaAdapter(
        private val cancelListener: (ImagePreviewItem) -> Unit)
    : RecyclerView.Adapter<ImagePreviewViewHolder>() {
    private val singleViewType = 1
    private var margin = 0

    private fun cancelItem(item: ImagePreviewItem) {
        removeItem(item)
    }

    fun addItem(item: ImagePreviewItem) {
        // Only an image added after an image accumulates: [image] plus an image gives two items,
        // [image] plus a GIF gives [GIF], and an empty list plus an image gives [image].
        if (hasImageItem and (item is ImagePreviewItem.ImageItem)) {
            appendItem(item)
        } else {
            setSingleItem(item)
        }
    }

    fun appendItem(item: ImagePreviewItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(item: ImagePreviewItem) {
        // The item classes don't override equals, so this finds the exact instance, and an unknown
        // item returns early without calling cancelListener.
        val index = items.indexOf(item)
        if (index < 0) return
        items.remove(item)
        notifyItemRemoved(index)
        cancelListener(item)
    }

    val items: MutableList<ImagePreviewItem> = mutableListOf()

    val hasImageItem: Boolean
        get() = items.filterIsInstance<ImagePreviewItem.ImageItem>().firstOrNull() != null

    override fun onBindViewHolder(holder: ImagePreviewViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ImagePreviewViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_image_preview, parent, false),
            ::cancelItem
    ).apply {
        if (viewType == singleViewType) {
            rootView.layoutParams.width = parent.dpToPx(76).toInt()
            rootView.layoutParams.height = rootView.layoutParams.width
        } else {
            // With a 1080 px screen and a margin of 40, (1080 - 80) * 20 / 100 gives a 200 px
            // square tile.
            rootView.layoutParams.width = (parent.context.resources.displayMetrics.widthPixels - margin * 2) * 20 / 100
            rootView.layoutParams.height = rootView.layoutParams.width
        }
    }

    fun setSingleItem(item: ImagePreviewItem) {
        items.clear()
        items.add(item)
        notifyDataSetChanged()
    }

    fun setMargin(newMargin: Int) {
        margin = newMargin
    }

    override fun getItemViewType(position: Int) =
            when (items[position]) {
                is ImagePreviewItem.LiveStreamItem -> singleViewType
                else -> 2
            }

    override fun getItemCount(): Int = items.size

    fun mediaCount(): Int = items.size

    fun hasMedia(): Boolean = items.isNotEmpty()

    fun items(): List<ImagePreviewItem> = items

    /**
     * The start padding of the list, which the tile width leaves out on both sides.
     */
    fun setStartPadding(padding: Int) = setMargin(padding)
}
