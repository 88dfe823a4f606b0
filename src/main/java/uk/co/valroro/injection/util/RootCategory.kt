package uk.co.valroro.injection.util

import androidx.fragment.app.FragmentActivity

/**
 * How many screens deep the current one was opened from the activity's root category: the back
 * stack of the navigation host (the primary navigation fragment), else of the activity itself. 0 is
 * the root screen, which has nothing to go back to.
 */
fun FragmentActivity.getOpenedFromRootCategory(): Int =
    (supportFragmentManager.primaryNavigationFragment?.childFragmentManager ?: supportFragmentManager)
        .backStackEntryCount
