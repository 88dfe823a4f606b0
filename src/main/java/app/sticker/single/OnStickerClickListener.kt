/*
 * Callback fired by StickerViewModel when the sticker view bound to it is tapped.
 */
package app.sticker.single

import uk.co.valroro.widgets.sticker.single.StickerData

interface OnStickerClickListener {
    fun onStickerClick(stickerData: StickerData)
}
