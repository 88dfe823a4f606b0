/*
 * A two-button toggle between the hottest and latest group filters, driven by a
 * GroupFilterViewModel. Button clicks only ask the view model to change its filter. The highlight
 * is redrawn when the view model's filter LiveData emits, so what is shown follows the view
 * model's state rather than the click itself. Until bind is called, and after unsubscribe, clicks
 * do nothing and no highlight updates arrive.
 */
package uk.co.valroro.widgets.wall.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import ui.style.themeOfView
import app.groups.filter.GroupFilter
import app.groups.filter.GroupFilterViewModel
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class HottestLatestWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
        Bindable<GroupFilterViewModel> {

    /**
     * Null until bind and again after unsubscribe; the click handlers use ?. so they skip the call
     * then.
     */
    override var vm: GroupFilterViewModel? = null
    /**
     * Created lazily by the first findChildView call, which happens in init.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Kept in a field so that unsubscribe can remove this exact observer instance.
     */
    private val filterObserver = Observer<GroupFilter> { items ->
        setFilterHighligted(items)
    }

    init {
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // findViewById on this view finds the buttons.
        LayoutInflater.from(context).inflate(R.layout.widget_hottest_latest, this, true)
        findChildView<DTextView>(R.id.hottestButton).setOnClickListener {
            vm?.selectHottest()
        }

        findChildView<DTextView>(R.id.latestButton).setOnClickListener {
            vm?.selectLatest()
        }
    }


    override fun bind(owner: LifecycleOwner, vm: GroupFilterViewModel) {
        // Detaches from any earlier view model first, so a rebind never leaves this widget
        // observing two filters.
        unsubscribe()
        this.vm = vm
        vm.filter.observe(owner, filterObserver)
    }

    override fun unsubscribe() {
        vm?.filter?.removeObserver(filterObserver)
        vm = null
    }


    private fun setFilterHighligted(filter: GroupFilter) {
        // Only LATEST highlights the latest button; every other filter value highlights hottest.
        // The selected button gets the solid drawable with the background colour, and the other
        // gets the border drawable with the tint colour.
        if (filter == GroupFilter.LATEST) {
            findChildView<DTextView?>(R.id.latestButton)?.setBackgroundDrawable(themeOfView().getDrawable("wall_filter_solid_button"))
            findChildView<DTextView?>(R.id.latestButton)?.setTextColor(themeOfView().getColor("wall_background"))

            findChildView<DTextView?>(R.id.hottestButton)?.setBackgroundDrawable(themeOfView().getDrawable("wall_filter_border_button"))
            findChildView<DTextView?>(R.id.hottestButton)?.setTextColor(themeOfView().getColor("wall_tint"))
        } else {
            findChildView<DTextView?>(R.id.hottestButton)?.setBackgroundDrawable(themeOfView().getDrawable("wall_filter_solid_button"))
            findChildView<DTextView?>(R.id.hottestButton)?.setTextColor(themeOfView().getColor("wall_background"))

            findChildView<DTextView?>(R.id.latestButton)?.setBackgroundDrawable(themeOfView().getDrawable("wall_filter_border_button"))
            findChildView<DTextView?>(R.id.latestButton)?.setTextColor(themeOfView().getColor("wall_tint"))
        }
    }

    // Looks up a child view by id, caching the result for later calls.
    fun <V : View?> findChildView(@IdRes viewId: Int): V {
        // A missing entry or a cached null triggers findViewById again; a found view is stored
        // under its id. The final cast is unchecked, so V must match the real view type.
        if (viewCache == null) viewCache = hashMapOf()

        var view = viewCache?.get(viewId)
        if (view == null) {
            view = findViewById<V>(viewId)
            viewCache?.put(viewId, view)
        }
        return view as V
    }
}
