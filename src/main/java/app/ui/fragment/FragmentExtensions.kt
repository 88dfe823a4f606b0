package app.ui.fragment

import androidx.fragment.app.Fragment
import app.mediaplayer.notify.ErrorPresenter
import app.network.NetworkUtils

/**
 * Runs the task only when connected; otherwise shows an error when a view exists, and does nothing
 * when it doesn't. Callers that name it runIfOnline import it under that alias.
 */
inline fun Fragment.checkOnline(task: () -> Unit) {
    if (NetworkUtils.isConnected(activity)) task()
    else if (view != null) ErrorPresenter(view).show()
}

fun Fragment.showNoNetworkError() {
    snackbars()?.show()
}

/**
 * Returns null when the fragment has no view, so the error is skipped then.
 */
fun Fragment.snackbars(): ErrorPresenter? {
    if (view == null) {
        return null
    } else {
        return ErrorPresenter(activity)
    }
}
