/*
 * Reaches and moves about the home screen in tests. With no intent, start lets
 * AppLauncher.signedInHome do the whole start. With an intent, it runs StartupActivity itself and
 * builds MainActivity from the intent that StartupActivity starts. current and shown read the
 * navigation host's newest fragment, the first at once and the second polling until it has the
 * wanted type. tab, row and openSection drive the bottom bar and the side menu on top of them.
 */
package launcher

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import uk.co.valroro.activity.MainActivity
import uk.co.valroro.activity.StartupActivity
import launcher.AppLauncher.texts
import uk.co.valroro.gifting4women.R

/** The home screen reached from the start signed in as the seed's fan, and what its tabs and side menu show. */
object SignedInHome {

    /** Signs in and starts the app (from [intent], as a link or a push hands it to the launcher, when given); the home screen. */
    fun start(shot: String, intent: Intent? = null): FragmentActivity {
        if (intent == null) return AppLauncher.signedInHome(shot)
        AppLauncher.signIn()
        val startup = Robolectric.buildActivity(StartupActivity::class.java, intent).setup().get()
        // Waits for StartupActivity's next started intent and builds MainActivity with it,
        // whatever class that intent names.
        return Robolectric.buildActivity(MainActivity::class.java, AppLauncher.waitFor { shadowOf(startup).nextStartedActivity }!!).setup().get()
    }

    /** The screen that the home screen's navigation host shows now, if it is a [T]. */
    inline fun <reified T : Fragment> current(home: FragmentActivity): T? =
        home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull() as? T

    /** The screen that the home screen's navigation host shows, once it is a [T]. */
    inline fun <reified T : Fragment> shown(home: FragmentActivity): T? = AppLauncher.waitFor { current<T>(home) }

    /**
     * Setting selectedItemId selects the bottom bar item as a tap on it would.
     */
    fun tab(home: FragmentActivity, id: Int) {
        home.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = id
    }

    /** The first child of the list [listId] in [root] that shows [text], once there is one. */
    fun row(root: () -> View?, listId: Int, text: String): View? = AppLauncher.waitFor {
        // root is called again on each try, so a replaced fragment view is picked up. A missing
        // root or list, or no row whose texts contain text, gives null and keeps waiting.
        root()?.findViewById<ViewGroup>(listId)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) } }
    }

    /** Taps the side menu's section [title]. */
    fun openSection(home: FragmentActivity, title: String) {
        // Switches to the menu tab first so that MenuFragment is current; the !! then fails the
        // test if the section never appears.
        tab(home, R.id.menu)
        row({ current<uk.co.valroro.fragment.MenuFragment>(home)?.view }, R.id.nav_listview, title)!!.performClick()
    }
}
