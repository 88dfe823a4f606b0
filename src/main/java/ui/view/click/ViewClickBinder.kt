/*
 * Click-listener helpers: a plain binder, a debounced binder and aliases of each. All go through
 * setOnClickListener, so binding again replaces the earlier action and its timing.
 */
package ui.view.click

import android.os.SystemClock
import android.view.View

/**
 * Clicks closer together than this are dropped by [safeClick] and [onClickWithDebounce].
 */
private const val DEBOUNCE_MILLIS = 500L

fun View.clicked(action: () -> Unit) {
    setOnClickListener { action() }
}

/**
 * Runs [action] for a click unless the previous accepted click on this listener was less than
 * DEBOUNCE_MILLIS ago, so double taps do not open a screen twice.
 */
fun View.safeClick(action: () -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Measured from the last accepted click: taps at 1000, 1300 and 1600 ms run the first,
        // drop the second (300 ms) and run the third (600 ms).
        if (now - lastClick >= DEBOUNCE_MILLIS) {
            lastClick = now
            action()
        }
    }
}

fun View.onClickWithDebounce(action: () -> Unit) = safeClick(action)

/**
 * [clicked] under the name the action bar and the sign-up screen use, in its receiver and its
 * argument form.
 */
@JvmName("bindView")
fun View.bind(action: () -> Unit) = clicked(action)

/**
 * The extension above is renamed bindView to avoid clashing with this static bind.
 */
fun bind(view: View, action: () -> Unit) = view.clicked(action)

/**
 * Static forms of [clicked] for view holders. One class under many names: the ViewClickBinder that
 * callers import from app.view, app.view.click and util.view.click is this one.
 */
object ViewClickBinder {

    fun bind(view: View, action: () -> Unit) = view.clicked(action)

    fun onClick(view: View, action: () -> Unit) = view.clicked(action)
}
