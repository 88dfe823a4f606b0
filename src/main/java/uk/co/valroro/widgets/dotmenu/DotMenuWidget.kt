/*
 * Three-dot menu button: tapping the widget asks the bound controller for a menu, and the
 * controller's observed state decides whether the icon is dimmed, a progress spinner shows, or a
 * popup of items opens. A chosen item goes back to the controller together with the blocked flag
 * and the icon's screen position. bind detaches from any earlier controller before observing the
 * new one.
 */
package uk.co.valroro.widgets.dotmenu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.Bindable
import ui.style.themeOfContext
import ui.style.withAlpha
import ui.style.setTint
import app.comments.dotmenu.DotMenuController
import app.comments.dotmenu.DotMenuData
import app.comments.dotmenu.DotMenuItem
import app.comments.dotmenu.DotMenuPopup
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView

class DotMenuWidget : FrameLayout, Bindable<DotMenuController> {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    override var vm: DotMenuController? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_three_dots, this, true)
        setOnClickListener {
            vm?.requestMenu()
        }
    }

    /**
     * The cases are checked in order, so disabled wins: enabled = false with showProgress = true
     * still shows the icon and hides the spinner.
     */
    private fun setDotMenu(dotMenuData: DotMenuData?) {
        dotMenuData?.apply {
            // Alpha is 1f when enabled and 0.3f when disabled.
            val color = context.themeOfContext().getColor("post_detail").withAlpha(
                if (dotMenuData.enabled) {
                    1f
                } else {
                    0.3f
                }
            )

            findViewById<DAppCompatImageView>(R.id.post_dropdown_icon)!!.setTint(color)
            // Only the icon's enabled flag changes; the click listener set on the widget itself in
            // init is untouched.
            findViewById<DAppCompatImageView>(R.id.post_dropdown_icon)!!.isEnabled = dotMenuData.enabled

            if (!dotMenuData.enabled) {
                findViewById<ProgressBar>(R.id.menu_progress_bar)!!.visibility = View.GONE
                findViewById<DAppCompatImageView>(R.id.post_dropdown_icon)!!.visibility = View.VISIBLE
            } else if (dotMenuData.showProgress) {
                showLoading()
            } else {
                showMenu(dotMenuData.blocked, dotMenuData.openMenu)
            }
        }
    }

    /**
     * The spinner is hidden and the icon shown even when there are no items, so a state with an
     * empty list only ends loading.
     */
    fun showMenu(blocked: Boolean?, openMenu: List<DotMenuItem>) {
        findViewById<ProgressBar>(R.id.menu_progress_bar)!!.visibility = View.GONE
        findViewById<DAppCompatImageView>(R.id.post_dropdown_icon)!!.visibility = View.VISIBLE

        if (openMenu.isEmpty()) return

        // Every delivered state with items opens a new popup; LiveData hands its latest value to a
        // newly added observer, so binding to a controller whose state already holds items opens
        // it as well.
        DotMenuPopup().show(
            anchor = this,
            dotMenuItems = openMenu,
            listener = {
                val location = IntArray(2)
                findViewById<DAppCompatImageView>(R.id.post_dropdown_icon)!!.getLocationOnScreen(location)

                vm?.selectItem(blocked, it, location)
            }
        )
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, unlike GONE.
     */
    fun showLoading() {
        findViewById<ProgressBar>(R.id.menu_progress_bar)!!.visibility = View.VISIBLE
        findViewById<DAppCompatImageView>(R.id.post_dropdown_icon)!!.visibility = View.INVISIBLE
    }

    override fun bind(owner: LifecycleOwner, vm: DotMenuController) {
        unsubscribe()
        this.vm = vm
        vm.state.observe(owner, menuObserver)
    }

    private val menuObserver = Observer<DotMenuData> {
        setDotMenu(it)
    }

    /**
     * Clears the observer from the current controller's state; with nothing bound, this only
     * leaves vm null.
     */
    override fun unsubscribe() {
        vm?.state?.removeObserver(menuObserver)
        vm = null
    }
}
