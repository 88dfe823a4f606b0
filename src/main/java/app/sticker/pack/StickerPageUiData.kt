/*
 * Holds the pack list and the index of the pack the pager should show.
 */
package app.sticker.pack

import sticker.pack.widget.StickerPackViewModel

data class StickerPageUiData(
    var selectedPack: Int,
    var urls: List<StickerPackViewModel>
)
