/*
 * Binds StickerViewModel items to a StickerView through ModelViewHolder.
 */
package sticker.pack.widget

import ui.recycler.ModelViewHolder
import app.sticker.single.StickerView
import app.sticker.single.StickerViewModel

class StickerPackViewHolder(view: StickerView) : ModelViewHolder<StickerViewModel, StickerView>(view)
