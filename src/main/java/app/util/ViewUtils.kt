/*
 * Collects visibility, inflation, keyboard and tint helpers. Extension functions do the work, and
 * the ViewUtils object and the top-level hideKeyboard forward to them, so Kotlin and Java callers
 * share one implementation. Every toggle chooses between VISIBLE and GONE, except setHidden, which
 * uses INVISIBLE.
 */
package app.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * VISIBLE when [visible], otherwise GONE; with no argument the view is shown.
 */
fun View.setVisible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * GONE when [gone], otherwise VISIBLE; with no argument the view is hidden.
 */
fun View.setGone(gone: Boolean = true) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/**
 * VISIBLE, or GONE when [gone]: the menu's invite button is hidden unless the configuration enables
 * it (the menu tracks its impression only then).
 */
fun View.setVisibleOrGone(gone: Boolean) = setGone(gone)

/**
 * Static visibility, inflation and keyboard helpers over the extensions above. One class under
 * many names: the ViewUtils that callers import from uk.co.valroro.util, app.common.core.view and
 * other packages is this one.
 */
object ViewUtils {

    fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

    fun setGone(view: View, gone: Boolean) = view.setGone(gone)

    // Same as setGone, under the name some callers use; setVisibleOrGone is a third such form.
    fun goneIf(view: View, gone: Boolean) = view.setGone(gone)

    /**
     * INVISIBLE rather than GONE, so the view keeps its space in the layout.
     */
    fun setHidden(view: View, hidden: Boolean) {
        view.visibility = if (hidden) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Inflates into [parent]'s layout params without attaching, as list holders need.
     */
    fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so any view attached to the focused window works; flag 0
        // hides the keyboard even when it was opened explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing when the fragment has no view.
     */
    fun hideKeyboard(fragment: Fragment) {
        fragment.view?.let { hideKeyboard(it) }
    }

    fun showKeyboard(view: View) {
        // Takes focus first, since the input method shows only for the focused view; with
        // SHOW_IMPLICIT the system may decline to show it.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun hideKeyboard(view: View) = ViewUtils.hideKeyboard(view)

/**
 * Tints the view's background (an edit text's underline) with one colour in every state.
 */
fun View.setTintColor(color: Int) {
    // ColorStateList.valueOf makes a single-colour list, so focused and pressed states get no tint
    // of their own.
    backgroundTintList = android.content.res.ColorStateList.valueOf(color)
}
