/*
 * Supplies a ViewPager with one StickerPackWidget page per StickerPackViewModel, keyed by page
 * index. setPacks replaces the models and forces every page to be rebuilt; instantiateItem creates
 * a widget and binds it to the model at its position with the shared owner, and destroyItem
 * unbinds and removes it. The owner must be set before the pager asks for any page.
 */
package app.sticker.pack

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import sticker.pack.widget.StickerPackViewModel
import sticker.pack.widget.StickerPackWidget

class StickerPageAdapter : PagerAdapter() {

    /**
     * Must be set before the pager instantiates a page, because instantiateItem dereferences it
     * with !!.
     */
    var owner: LifecycleOwner? = null

    /**
     * Pages currently attached, by position, so clearPages can end their subscriptions.
     */
    private val packWidgets = mutableMapOf<Int, StickerPackWidget>()

    private val packViewModels = mutableMapOf<Int, StickerPackViewModel>()

    /**
     * The widget stops observing its model before it leaves the container, so an off-screen page
     * no longer receives updates.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val pageWidget = obj as StickerPackWidget // get widget instance from page instantiation
        pageWidget.reset()
        pageWidget.unsubscribe()
        packWidgets.remove(position)
        container.removeView(pageWidget) // remove widget from pager container
    }

    override fun getCount(): Int {
        // The count comes from the models, not from the live widgets.
        return packViewModels.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageWidget = StickerPackWidget(container.context) // create a new page widget
        pageWidget.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        packWidgets[position] = pageWidget
        container.addView(pageWidget) // add page widget to pager container
        // Positions from 0 until getCount always have a model because the keys are filled from
        // index 0 by setPacks.
        pageWidget.bind(owner!!, packViewModels[position]!!)
        return pageWidget
    }

    fun clearPages() {
        // Clear subscriptions for widgets
        packWidgets.values.forEach { pageWidget ->
            pageWidget.unsubscribe()
        }
        // Widgets stay in packWidgets until destroyItem removes them; only their subscriptions end
        // here.
        packViewModels.clear()
    }

    fun setPacks(data: List<StickerPackViewModel>) {
        clearPages()
        // A list of three models fills keys 0, 1 and 2, which line up with pager positions.
        data.forEachIndexed { index, urlData ->
            packViewModels[index] = urlData
        }
        notifyDataSetChanged()
    }

    /**
     * POSITION_NONE makes the pager treat every existing page as gone after notifyDataSetChanged,
     * so each page is destroyed and recreated against the new models.
     */
    override fun getItemPosition(obj: Any): Int { return PagerAdapter.POSITION_NONE }
}
