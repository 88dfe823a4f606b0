// Stands in for androidx.navigation:navigation-fragment-ktx 2.3.5 (not on Maven Central): the one
// extension that the app calls, over navigation-fragment's NavHostFragment.
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
