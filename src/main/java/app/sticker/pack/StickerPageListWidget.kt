/*
 * Hosts a ViewPager of sticker packs with a TabLayout header, driven by a StickerPackStore. bind
 * subscribes to the store's page state and loading flag. Each state update moves the pager to the
 * selected pack, and only the first non-null update fills the adapter and builds custom tabs. Page
 * swipes report the new index back to the store, so selection flows both ways between store and
 * pager.
 */
package app.sticker.pack

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.scope.Bindable
import app.util.setVisible
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.widget_sticker_page_list.view.*
import uk.co.valroro.gifting4women.R

class StickerPageListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    Bindable<StickerPackStore> {

    /**
     * Set by bind and cleared by unsubscribe; page swipes made while it is null are not reported.
     */
    override var vm: StickerPackStore? = null

    private val pageAdapter = StickerPageAdapter()

    private val pageDataObserver = Observer<StickerPageUiData> {
        setStickerPack(it)
    }

    private val progressObserver = Observer<Boolean> {
        setLoading(it)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_sticker_page_list, this, true)

        this.sticker_page_list.adapter = pageAdapter

        sticker_page_list.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Reports each selected page index to the bound store.
            override fun onPageSelected(position: Int) {
                vm?.setSelectedIndex(position)
                Log.i("SCROLL_POSITION", "POSITION: $position")
            }
        })

        // populateTabs runs after setPacks, so its custom tabs replace the ones this link creates
        // from the adapter.
        sticker_page_list_tabs.setupWithViewPager(sticker_page_list)
    }

    override fun bind(owner: LifecycleOwner, vm: StickerPackStore) {
        // Drops the observers from any previous store first, so a rebind never leaves two stores
        // feeding this widget.
        unsubscribe()
        this.vm = vm
        // The adapter needs the owner before the pager instantiates pages.
        pageAdapter.owner = owner
        vm.getState().observe(owner, pageDataObserver)
        vm.getLoading().observe(owner, progressObserver)
    }

    override fun unsubscribe() {
        vm?.getState()?.removeObserver(pageDataObserver)
        vm?.getLoading()?.removeObserver(progressObserver)
        vm = null
    }

    private fun setStickerPack(vm: StickerPageUiData?) {
        vm ?: return
        val packs = vm.urls

        // Update viewpager position
        sticker_page_list.currentItem = vm.selectedPack

        // Pages and tabs are built from the first non-null state only; later states only move
        // currentItem, even if their urls differ.
        if (!populated) {
            pageAdapter.setPacks(packs)
            TabBinder(sticker_page_list_tabs, R.layout.stickers_pager_tab).populateTabs(
                tabData = packs,
                populateTab = StickerTabBinder
            )

            populated = true
        }
    }

    /**
     * Becomes true once; neither bind nor unsubscribe resets it.
     */
    private var populated = false

    fun setLoading(show: Boolean?) {
        // The progress bar is shown only when show is exactly true; false and null both hide it.
        sticker_pager_progress_bar.setVisible(show == true)
    }

    /**
     * Rebuilds a TabLayout's tabs from a list, inflating one custom view per item from
     * tabLayoutRes and filling it through a callback.
     */
    class TabBinder(
        val tabLayout: TabLayout,
        @LayoutRes val tabLayoutRes: Int
    ) {

        /**
         * All tabs are removed first, so repeated calls do not duplicate tabs; each view is tagged
         * by index, so the third item gets "sticker_page_2".
         */
        fun <T> populateTabs(tabData: List<T>, populateTab: (View, T) -> Unit) {
            // Update tabs
            tabLayout.removeAllTabs()

            tabData.forEachIndexed { index, data ->
                val tabView = LayoutInflater.from(tabLayout.context)
                    .inflate(tabLayoutRes, null).also { view ->
                        view.tag = "sticker_page_$index"
                        populateTab(view, data)
                    }
                tabLayout.newTab().let { tab ->
                    tab.customView = tabView
                    tabLayout.addTab(tab)
                }
            }
        }
    }
}
