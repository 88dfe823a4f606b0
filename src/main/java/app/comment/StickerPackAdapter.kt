/*
 * Shows a sticker pack's stickers in a RecyclerView, one image per item, loading each image with
 * Glide. Each bind attaches a click handler that publishes the pack and the tapped sticker on a
 * subject. Callers observe `clicks` to react to taps. The item count and the bound sticker both
 * come from `stickerPack.stickers`, so replacing `stickerPack` needs a notify call before the list
 * shows the new data.
 */
package app.comment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.reactivex.subjects.PublishSubject
import app.logging.LogHub
import app.util.layoutInflater
import ui.view.click.ViewClickBinder
import uk.co.valroro.gifting4women.R
import uk.co.valroro.widgets.sticker.pack.StickerPackData

class StickerPackAdapter(
    var stickerPack: StickerPackData
) : RecyclerView.Adapter<StickerPackAdapter.StickerViewHolder>() {

    @Suppress("PropertyName")
    val TAG: String = "StickerRecyclerAdapterV2"

    /**
     * A PublishSubject only delivers taps that happen after a subscriber has attached; earlier
     * taps are not replayed.
     */
    val clicks: PublishSubject<StickerInPackV2> = PublishSubject.create<StickerInPackV2>()

    override fun onBindViewHolder(viewHolder: StickerViewHolder, position: Int) {
        val sticker = stickerPack.stickers[position]

        // Glide is only called when the sticker has a URL, so an item without a URL gets no image
        // request.
        sticker.url?.let {
            Glide
                .with(viewHolder.image.context)
                .load(it)
                .into(viewHolder.image)
        }

        // The handler captures this position's sticker, so tapping the item emits a
        // StickerInPackV2 that pairs the whole pack with that sticker.
        ViewClickBinder.bind(viewHolder.image) {
            LogHub.warn(TAG, "Clicked")
            clicks.onNext(StickerInPackV2(stickerPack, sticker))
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val itemView = parent.layoutInflater()
            .inflate(R.layout.item_sticker, parent, false)

        return StickerViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return stickerPack.stickers.size
    }

    class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The `!!` throws during view holder creation if item_sticker has no sticker_image view.
         */
        val image: ImageView = view.findViewById<ImageView>(R.id.sticker_image)!!
    }
}
