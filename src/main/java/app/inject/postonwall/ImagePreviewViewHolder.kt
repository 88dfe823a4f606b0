/*
 * Shows one preview tile for any media item and reports presses on its cancel button. bind stores
 * the item and calls the show method for its type, which toggles the GIF, image, play button and
 * stream views and loads the content. The cancel click hands the last bound item to onCancel.
 */
package app.inject.postonwall

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.image.glide.ImageLoader
import uk.co.valroro.gifting4women.R

class ImagePreviewViewHolder(val rootView: View, onCancel: (ImagePreviewItem) -> Unit) : RecyclerView.ViewHolder(rootView) {
    /**
     * Views are looked up on first use, and the !! throws if the inflated layout lacks the id.
     */
    private val newPostImage by lazy { itemView.findViewById<ImageView>(R.id.newPostImageView)!! }
    private val gifImage by lazy { itemView.findViewById<ImageView>(R.id.gif_image)!! }

    private val cancelImage by lazy { itemView.findViewById<ImageView>(R.id.cancel_image)!! }

    private val liveStreamView by lazy { itemView.findViewById<CardView>(R.id.liveStreamView)!! }
    private val playButton by lazy { itemView.findViewById<RelativeLayout>(R.id.btn_play)!! }

    init {
        // The listener reads currentItem at click time, so it reports whatever was bound last and
        // does nothing before the first bind.
        cancelImage.setOnClickListener { currentItem?.let { onCancel(it) } }
    }

    fun showGif(image: ImagePreviewItem.GifItem) {
        gifImage.visibility = View.VISIBLE
        newPostImage.visibility = View.GONE
        playButton.visibility = View.GONE
        liveStreamView.visibility = View.GONE

        ImageLoader.loadUrl(gifImage, image.url)
    }

    fun showImage(image: ImagePreviewItem.ImageItem) {
        gifImage.visibility = View.GONE
        newPostImage.visibility = View.VISIBLE
        playButton.visibility = View.GONE
        liveStreamView.visibility = View.GONE

        // The thumbnail is lazy, so the first bind of an item is what decodes it.
        newPostImage.setImageBitmap(image.thumbnail)
    }

    fun showLiveStream(liveStream: ImagePreviewItem.LiveStreamItem) {
        gifImage.visibility = View.GONE
        newPostImage.visibility = View.GONE
        liveStreamView.visibility = View.VISIBLE
    }

    fun showVideo(item: ImagePreviewItem.VideoItem) {
        gifImage.visibility = View.GONE
        newPostImage.visibility = View.VISIBLE
        playButton.visibility = View.VISIBLE
        liveStreamView.visibility = View.GONE

        liveStreamView.visibility = View.GONE

        // A new thumbnail is made from the file on every bind, and a null result leaves the view
        // empty.
        newPostImage.setImageBitmap(item.createThumbnail())
    }

    fun bind(item: ImagePreviewItem) {
        currentItem = item
        when (item) {
            is ImagePreviewItem.GifItem -> showGif(item)
            is ImagePreviewItem.VideoItem -> showVideo(item)
            is ImagePreviewItem.ImageItem -> showImage(item)
            is ImagePreviewItem.LiveStreamItem -> showLiveStream(item)
        }
    }

    private var currentItem: ImagePreviewItem? = null
}
