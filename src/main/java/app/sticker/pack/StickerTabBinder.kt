/*
 * Fills one pack tab: loads the pack's packName as a fit-centered image and shows the premium
 * indicator only when the pack is locked.
 */
package app.sticker.pack

import android.view.View
import app.image.glide.loadIntoFitCenter
import sticker.pack.widget.StickerPackViewModel
import kotlinx.android.synthetic.main.stickers_pager_tab.view.*

object StickerTabBinder : (View, StickerPackViewModel) -> Unit {

    override fun invoke(tabView: View, stickerPack: StickerPackViewModel) {
        tabView.tab_icon.loadIntoFitCenter(stickerPack.packName)
        tabView.premium_indicator.visibility = if (stickerPack.isLocked) View.VISIBLE else View.GONE
    }
}
