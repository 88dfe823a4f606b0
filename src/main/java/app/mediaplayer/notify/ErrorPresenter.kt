/*
 * Shows snackbars anchored to a view: red no-internet and error messages, HTML or top-gravity
 * messages in colours the caller picks, and messages with an OK action. The anchor is either a
 * container view or, for an activity, a dedicated error_snackbar view, falling back to the content
 * root. Red messages are kept in the snackbar field, and isShowing reads that field so that
 * repeated no-internet calls do not stack.
 */
package app.mediaplayer.notify

import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import uk.co.valroro.gifting4women.R

class ErrorPresenter {
    val view: View?
    var snackbar: Snackbar? = null
    /**
     * When true, red messages have the first LinearLayout inside the snackbar rotated 180 degrees
     * before showing.
     */
    var rotated = false

    constructor(activity: Activity?) {
        this.view = findAnchorView(activity)
    }

    constructor(container: View?) {
        view = container
    }

    private fun findAnchorView(activity: Activity?): View? {
        var view: View? = activity?.findViewById(R.id.error_snackbar)

        // Without the dedicated view, the activity's content root becomes the anchor and rotation
        // is turned off; a null activity leaves the anchor null.
        if (view == null) {
            rotated = false
            view = activity?.findViewById(android.R.id.content)
        }
        return view
    }

    fun isShowing(): Boolean {
        snackbar?.let {
            if (it.isShown) {
                return true
            }
        }

        return false
    }

    private fun rotateSnackbar(snackbar: Snackbar): Snackbar {
        val v = snackbar.view as Snackbar.SnackbarLayout

        var index = 0
        val count = v.childCount

        while (index < count) {
            val child = v.getChildAt(index)
            if (child is LinearLayout) {
                child.rotation = 180f
                break
            }
            index++
        }
        return snackbar
    }

    fun showErrorMessage(msg: String?) {
        // Both the anchor and the message must be non-null, or the double-bang throws
        // NullPointerException.
        snackbar = Snackbar.make(view!!, msg!!, Snackbar.LENGTH_LONG)
        snackbar?.let {
            if (rotated) {
                rotateSnackbar(it)
            }
            val view = it.view
            view.setBackgroundColor(Color.RED)
            val text = view.findViewById<TextView>(R.id.snackbar_text)!!
            text.setBackgroundColor(Color.RED)
            text.setTextColor(Color.WHITE)
            it.show()
        }
    }

    fun showNoInternetMessage() {
        // Returns early while the last red snackbar is still on screen, so only one no-internet
        // message shows at a time.
        if (isShowing()) {
            return
        }
        showErrorMessage("No Internet Connection")
    }

    fun showError() = showNoInternetMessage()

    fun showNetworkError() = showNoInternetMessage()

    fun show() = showNoInternetMessage()

    fun showPersistentNoInternet() {
        // LENGTH_INDEFINITE keeps this message up until it is dismissed or replaced.
        snackbar = Snackbar.make(view!!, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
        snackbar?.let {
            if (rotated) {
                rotateSnackbar(it)
            }
            val view = it.view
            view.setBackgroundColor(Color.RED)
            val text = view.findViewById<TextView>(R.id.snackbar_text)!!
            text.setBackgroundColor(Color.RED)
            text.setTextColor(Color.WHITE)
            it.show()
        }
    }

    fun showHtmlMessage(view: View, msg: String, duration: Int, margin: Int) {
        // duration is passed as the background tint and margin as the text and action colour,
        // while the length is always LENGTH_LONG. Tapping the empty CLOSE action just dismisses
        // it, and because it is not stored in snackbar, isShowing ignores it.
        Snackbar.make(view, Html.fromHtml(msg), Snackbar.LENGTH_LONG)
                ?.apply {
                    setBackgroundTint(duration)
                    setTextColor(margin)
                    setActionTextColor(margin)
                    setAction("CLOSE") {}
                    show()
                }
    }

    fun showTopMessage(view: View, msg: String, duration: Int, bgColor: Int) {

        Snackbar.make(view, msg, Snackbar.LENGTH_LONG)?.apply {
            setBackgroundTint(duration)

            // Set anchoring to Top
            val layout = this.view
            // This cast needs the snackbar to sit in a CoordinatorLayout; otherwise it throws
            // ClassCastException.
            val lp = layout.layoutParams as CoordinatorLayout.LayoutParams
            lp.gravity = Gravity.TOP
            layout.layoutParams = lp

            setTextColor(bgColor)
            setActionTextColor(bgColor)
            setAction("CLOSE") {}
            show()
        }
    }

    fun showMessageResource(resId: Int) {
        val snackBar = Snackbar.make(view!!, resId, Snackbar.LENGTH_LONG)
        showWithOkAction(snackBar)
    }

    fun showWithOkAction(snackBar: Snackbar) {
        snackBar.setAction("OK") {}
        snackBar.show()
    }

    fun showOkMessage(msg: String?) {
        val      snackBar = Snackbar.make(view!!, msg!!, Snackbar.LENGTH_LONG)

        showWithOkAction(snackBar)
    }
}
