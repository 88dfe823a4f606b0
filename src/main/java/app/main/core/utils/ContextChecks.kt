/*
 * Holds two guards that a screen runs before work on its views or the network. isConnected adds
 * nothing of its own and answers exactly as NetworkUtils.isConnected, so a null context counts as
 * offline.
 */
package app.main.core.utils

import android.app.Activity
import android.content.Context
import app.network.NetworkUtils

/**
 * Checks on a context before a screen touches its views or the network; written once here
 * (app.mobile.core.network.ContextChecks points here too).
 */
object ContextChecks {

    /** A context is usable when present and, for an activity, not finishing or destroyed. */
    @JvmStatic
    fun isAvailable(context: Context?): Boolean =
        context != null && !(context is Activity && (context.isFinishing || context.isDestroyed))

    @JvmStatic
    fun isConnected(context: Context?): Boolean = NetworkUtils.isConnected(context)
}
