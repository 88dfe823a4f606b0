/*
 * Snapshot for a pack page: whether the pack is owned, and its stickers.
 */
package sticker.pack.widget

import app.sticker.single.StickerViewModel

data class StickerPackWidgetUiData(
    val premium: Boolean,
    val stickers: List<StickerViewModel>
)
