/*
 * Callbacks for a sticker tap in an owned pack and for a tap in a locked pack.
 */
package sticker.pack.widget

import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData

interface StickerPackListener {
    fun onStickerClick(stickerPackData: StickerPackData, sticker: StickerData)
    fun onPackClick(stickerPackData: StickerPackData)
}
