/*
 * Finds or creates the navigation host in the container, then installs a bottom-bar listener that
 * resets the back stack to the graph's start before each tab switch. The returned live data
 * already holds the controller, so an observer receives it as soon as it subscribes.
 */
package app.shared.core.bottomnav

import android.content.Intent
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.fragment.MenuFragment
import uk.co.valroro.gifting4women.R

/**
 * Joins the bottom navigation to the navigation graph (R.xml.nav_graph) hosted in the container:
 * the n-th tab opens the n-th top-level destination, the menu tab lists the app's sections and the
 * home tab carries the home section's title. A tab that onItemSelected consumes (returns true) is
 * not opened. A deep link in the intent is followed once the graph is set.
 */
object NavigationHelper {

    fun setupNavigation(
        bottomNavigationView: BottomNavigationView,
        topLevelDestinations: List<Int>,
        fragmentManager: FragmentManager,
        containerId: Int,
        intent: Intent,
        home: SectionDto?,
        sections: List<SectionDto>,
        onItemSelected: (MenuItem) -> Boolean
    ): LiveData<NavController> {
        // Reuses a host already in the container, as after recreation; otherwise it creates one
        // and commits it at once, so its navController can be read on the next line.
        val host = fragmentManager.findFragmentById(containerId) as NavHostFragment?
            ?: NavHostFragment.create(R.xml.nav_graph).also {
                fragmentManager.beginTransaction().replace(containerId, it).setPrimaryNavigationFragment(it).commitNow()
            }
        val navController = host.navController
        val menu = bottomNavigationView.menu
        home?.let { menu.getItem(0).title = it.title }
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            if (onItemSelected(item)) {
                // Returning false leaves the tab unselected, so the bar keeps showing the previous
                // one.
                false
            } else {
                // The item's position in the menu indexes topLevelDestinations, so the two must
                // match in order, and first throws if the item is not in the menu.
                val index = (0 until menu.size()).first { menu.getItem(it).itemId == item.itemId }
                val destination = topLevelDestinations[index]
                val args = if (destination == R.id.navigation_menu) MenuFragment.createArgs(ArrayList(sections)) else null
                val start = navController.graph.startDestination
                // Clears back to the start destination first, so tab destinations never stack on
                // one another.
                navController.popBackStack(start, false)
                if (destination != start) navController.navigate(destination, args)
                true
            }
        }
        navController.handleDeepLink(intent)
        return MutableLiveData(navController)
    }
}
