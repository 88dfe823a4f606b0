/*
 * Every navigation call ends in one NavController.navigate wrapped in a catch of
 * IllegalArgumentException, which NavController throws when the action or link has no destination
 * from where it stands. The failure is logged under TAG with the current destination or the uri.
 * navigateAndPop only adds pop-up options before taking the same path.
 */
package app.navigation

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions

/**
 * Moves a NavController along the app's navigation graph (res/xml/nav_graph.xml; Debian aapt has no navigation/ folder) by action
 * id or by deep link uri. The imports app.client.core.util.NavigationHelper and
 * app.navigation.NavigationHelper both mean this object. A target that is not reachable from the
 * current destination (e.g. a second tap while the first navigation already ran) is logged and
 * ignored instead of crashing.
 */
object NavigationHelper {

    private const val TAG = "NavigationHelper"

    fun navigate(navController: NavController, @IdRes actionId: Int, args: Bundle? = null) =
        navigate(navController, actionId, args, null)

    /**
     * Navigates like [navigate] and pops the current destination, so Back skips it.
     */
    fun navigateAndPop(navController: NavController, @IdRes actionId: Int, args: Bundle? = null) {
        val current = navController.currentDestination?.id
        // Inclusive popUpTo on the current id removes that destination as the target is pushed.
        // With no current destination the options are null and navigation proceeds without
        // popping.
        val options = current?.let { NavOptions.Builder().setPopUpTo(it, true).build() }
        navigate(navController, actionId, args, options)
    }

    fun navigate(navController: NavController, uri: Uri) {
        try {
            navController.navigate(uri)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "No destination for $uri", e)
        }
    }

    private fun navigate(navController: NavController, actionId: Int, args: Bundle?, options: NavOptions?) {
        try {
            navController.navigate(actionId, args, options)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Navigation target not found from ${navController.currentDestination}", e)
        }
    }
}
