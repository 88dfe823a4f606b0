/*
 * Turns a StickerPackData into the state for one pack page: a StickerViewModel per sticker, the
 * pack's id and thumbnail URL, and a LiveData snapshot of ownership plus the stickers. Ownership
 * is checked again against the billing service and owned products on every call. Sticker taps go
 * to the listener as a sticker click when the pack is owned, otherwise as a pack click.
 */
package sticker.pack.widget

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable
import app.subscription.BillingService
import app.sticker.single.OnStickerClickListener
import app.sticker.single.StickerViewModel
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData

class StickerPackViewModel(
        private val subscriptionManager: BillingService,
        private val ownedProducts: OwnedProductsDto,
        val listener: StickerPackListener?
) : Identifiable {

    private var stickerPack: StickerPackData? = null

    var packName: String = ""

    override var id: String = ""

    private val _widgetData = MutableLiveData<StickerPackWidgetUiData>()

    val widgetData: LiveData<StickerPackWidgetUiData>
        get() = _widgetData

    /**
     * Only appended to, so a second bindStickerPack adds its stickers after the first pack's.
     */
    private val stickers = mutableListOf<StickerViewModel>()

    val isLocked: Boolean
        get() = !isOwned()

    private val stickerClickListener = object : OnStickerClickListener {
        override fun onStickerClick(sticker: StickerData) {
            // Taps that arrive before a pack is bound do nothing.
            stickerPack?.let {
                if(isOwned()) {
                    listener?.onStickerClick(it, sticker)
                } else {
                    listener?.onPackClick(it)
                }
            }
        }
    }

    fun isOwned(): Boolean {
        // With no pack bound this returns false, so isLocked is true.
        return stickerPack?.canAccess(subscriptionManager, ownedProducts) ?: false
    }

    fun publish() {
        _widgetData.value = StickerPackWidgetUiData(isOwned(), stickers)
    }

    fun bindStickerPack(stickerPackData: StickerPackData) {
        stickerPack = stickerPackData
        id = stickerPackData.id
        // Empty string when the thumbnail has no URL.
        packName = stickerPackData.thumbnail.url ?: ""
        this.stickers += stickerPackData.stickers.map {
            StickerViewModel(stickerClickListener).apply {
                selectSticker(it)
            }
        }
        publish()
    }
}
