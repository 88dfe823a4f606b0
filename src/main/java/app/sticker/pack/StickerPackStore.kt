/*
 * Turns sticker packs from the repository into one StickerPackViewModel per pack and publishes
 * them, together with the selected index, as StickerPageUiData LiveData. loadOwnedProducts starts
 * the flow. It records the owned products, raises the loading flag, fetches packs off the main
 * thread, maps each pack and its stickers to widget data, then rebuilds the view models and
 * publishes. setSelectedIndex republishes the same view-model list with a new index. Both
 * publishing paths call setValue, so both must run on the main thread.
 */
package app.sticker.pack

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.image.glide.ImageLoader
import app.stickers2.StickerPackSource
import app.subscription.BillingService
import sticker.pack.widget.StickerPackListener
import sticker.pack.widget.StickerPackViewModel
import uk.co.valroro.disciple.core.repository.stickers.model.Sticker
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.widgets.sticker.pack.StickerPackData
import uk.co.valroro.widgets.sticker.single.StickerData

class StickerPackStore(
    private val context: Context,
    private val stickersRepository: StickerPackSource,
    private val subscriptionManager: BillingService,
    private val purchaseFlow: StickerPackListener?
) {

    private val stateData: MutableLiveData<StickerPageUiData> = MutableLiveData()
    private val loading: MutableLiveData<Boolean> = MutableLiveData()
    private val packViewModels: MutableList<StickerPackViewModel> = mutableListOf()

    private var selectedIndex = 0
    private var ownedProducts: OwnedProductsDto? = null

    /**
     * Starts false so observers see a defined loading state before any fetch begins.
     */
    init {
        loading.setValue(false)
    }

    fun getState(): LiveData<StickerPageUiData> = stateData

    /**
     * Maps stickers for the in-pack list by asking ImageLoader for a version at 100f. A sticker
     * with no image versions, or with no matching version, gets a null url.
     */
    private fun toSmallStickers(stickers: List<Sticker>): List<StickerData> {
        return stickers.map { sticker ->
            StickerData(sticker.id, sticker.imageVersions()?.let { versions ->
                ImageLoader.findImageVersion(context, versions, 100f)?.baseUrl
            })
        }
    }

    /**
     * Does the same mapping as toSmallStickers but at 300f, and is used for the pack thumbnail.
     */
    private fun toStickerData(sticker: Sticker): StickerData {
        return StickerData(
            sticker.id,
            sticker.imageVersions()?.let {
                ImageLoader.findImageVersion(context, it, 300f)
            }?.baseUrl
        )
    }

    private fun toPackData(packs: List<StickerPack>): List<StickerPackData> {
        return packs.map { pack -> StickerPackData(
            pack.id.toString(),
            pack.title,
            pack.description,
            pack.status,
            toStickerData(pack.thumbnail),
            pack.getProductName(),
            toSmallStickers(pack.stickers)
        ) }
    }

    fun getLoading(): MutableLiveData<Boolean> { return loading }

    private fun populatePacks(packs: List<StickerPackData>) {
        // The list is cleared first so that a reload replaces the view models instead of appending
        // to them.
        packViewModels.clear()
        val list = packs.map { pack ->
            StickerPackViewModel(
                subscriptionManager,
                ownedProducts ?: OwnedProductsDto(),
                purchaseFlow)
                .apply { bindStickerPack(pack) }
        }
        packViewModels.addAll(list)

        publishState()
    }

    fun loadOwnedProducts(ownedProducts: OwnedProductsDto) {
        this.ownedProducts = ownedProducts

        loading.setValue(true)
        // observeOn the main thread is needed because the result handler calls LiveData.setValue.
        // A failure only clears the loading flag and leaves the previously published packs in
        // place.
        stickersRepository.stickerPacks.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { result ->
            result.fold({ ex ->
                getLoading().setValue(false)
            }, { p ->
                getLoading().setValue(false)
                populatePacks(toPackData(p))
            })

        }
    }

    private fun buildViewState(): StickerPageUiData {
        return StickerPageUiData(selectedIndex, packViewModels)
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index

        publishState()
    }

    private fun publishState() {
        stateData.setValue(buildViewState())
    }
}
