/*
 * Gives each grid cell a new StickerView wrapped in a StickerPackViewHolder; item handling comes
 * from ModelListAdapter, which receives the owner.
 */
package sticker.pack.widget

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import ui.recycler.ModelListAdapter
import app.sticker.single.StickerView
import app.sticker.single.StickerViewModel

class StickerPackAdapter(owner: LifecycleOwner) : ModelListAdapter<StickerViewModel, StickerView, StickerPackViewHolder>(owner) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerPackViewHolder {
        val view = StickerView(parent.context)
        return StickerPackViewHolder(view)
    }

}
