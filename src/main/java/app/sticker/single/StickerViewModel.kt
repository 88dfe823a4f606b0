/*
 * Holds one sticker's data as LiveData and exposes its id for Identifiable. selectSticker sets
 * both, and notifyClick forwards the current sticker to the optional listener.
 */
package app.sticker.single

import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable
import uk.co.valroro.widgets.sticker.single.StickerData

class StickerViewModel(private val clickListener: OnStickerClickListener? = null): Identifiable {

    /**
     * Stays empty until selectSticker or setStickerId is called.
     */
    private var stickerId: String = ""

    val stickerData: MutableLiveData<StickerData> = MutableLiveData()

    override val id: String get() = stickerId

    fun notifyClick() {
        stickerData.getValue()?.let { sticker -> clickListener?.onStickerClick(sticker) }
    }

    fun setStickerId(id: String) {
        stickerId = id
    }

    fun selectSticker(sticker: StickerData) {
        this.stickerData.setValue(sticker)
        setStickerId(sticker.id)
    }

}
