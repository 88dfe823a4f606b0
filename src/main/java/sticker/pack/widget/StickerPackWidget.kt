/*
 * Shows one sticker pack as a four-column grid. bind creates a fresh adapter for the owner,
 * attaches it to the grid and observes the view model's widgetData, and each emitted snapshot
 * replaces the adapter's items. bind calls unsubscribe first, so a reused widget stops observing
 * its old model.
 */
package sticker.pack.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.scope.Bindable
import kotlinx.android.synthetic.main.widget_sticker_pack.view.*
import uk.co.valroro.gifting4women.R

class StickerPackWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : FrameLayout(context, attributeSet, defaultStyle),
    Bindable<StickerPackViewModel> {

    var adapter: StickerPackAdapter? = null

    override var vm: StickerPackViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_sticker_pack, this, true)
        sticker_dialog_gridview.layoutManager = GridLayoutManager(context, 4)
    }

    private val widgetDataObserver = Observer<StickerPackWidgetUiData> {
        renderStickers(it)
    }

    fun reset() {}

    fun renderStickers(vm: StickerPackWidgetUiData?) {
        vm ?: return
        // Does nothing until bind has created the adapter.
        adapter?.items = vm.stickers
    }

    override fun bind(owner: LifecycleOwner, vm: StickerPackViewModel) {
        unsubscribe()
        // A new adapter on each bind ties it to the current owner.
        adapter = StickerPackAdapter(owner)
        sticker_dialog_gridview.adapter = adapter
        this.vm = vm
        vm.widgetData.observe(owner, widgetDataObserver)
    }

    override fun unsubscribe() {
        // vm stays set after this; only the next bind replaces it.
        vm?.widgetData?.removeObserver(widgetDataObserver)
    }
}
