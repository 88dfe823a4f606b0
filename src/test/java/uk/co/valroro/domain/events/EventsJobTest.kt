/*
 * Drives the events list under Robolectric. events() signs in, selects the menu item on the bottom
 * navigation and clicks the Events row. One test answers an RSVP on a list row, the other on the
 * detail screen, and both check the answer in the row's response text. response() looks the row up
 * again on every try, because the list may rebind its views.
 */
package uk.co.valroro.domain.events

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import launcher.AppLauncher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import uk.co.valroro.gifting4women.R

/** Signed in, the menu's "Events" section lists the events; an event opens its detail; RSVP answers show on the list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EventsJobTest {

    /**
     * Fails with a null-pointer error instead of returning null when no row shows the text.
     */
    private fun row(activity: Activity, text: String) = AppLauncher.row(activity, text)!!

    private fun events(): Activity {
        val home = AppLauncher.signedInHome("events")
        home.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.menu
        row(home, "Events").performClick()
        return home
    }

    /**
     * Finds the row again on each try, since a rebound row can be a different view.
     */
    private fun response(home: Activity, event: String) =
        AppLauncher.waitFor { row(home, event).findViewById<TextView>(R.id.text_response_state)!!.text.toString() }

    @Test
    fun theListShowsUpcomingThenPastEventsAndAnRsvpGoing() {
        val home = events()
        val summer = row(home, "Summer Show")
        summer.findViewById<View>(R.id.response_button)!!.performClick()
        summer.findViewById<View>(R.id.rsvp_going_button)!!.performClick()
        // The row's response state changes to Going only after the answer has been stored.
        assertEquals("Going", AppLauncher.waitFor { response(home, "Summer Show")?.takeIf { it == "Going" } })
        AppLauncher.screenshot(home, "events-2-list")
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Scrolls to the last row so the past event, listed after the upcoming ones, is bound
        // before row() looks for it.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        row(home, "Spring Show")
    }

    @Test
    fun anEventsDetailTakesNotGoingAndTheListThenShowsIt() {
        val home = events()
        row(home, "Summer Show").findViewById<View>(R.id.event_card)!!.performClick()
        // the detail shows the event's description, which the list leaves out
        AppLauncher.waitFor { AppLauncher.texts(home.window.decorView).takeIf { "The summer show" in it } }!!
        home.findViewById<View>(R.id.response_button)!!.performClick()
        home.findViewById<View>(R.id.rsvp_not_going_button)!!.performClick()
        // The detail screen's own response label must show the answer before the test goes back.
        assertEquals("Not going", AppLauncher.waitFor { home.findViewById<TextView>(R.id.text_response_state)!!.text.toString().takeIf { it == "Not going" } })
        AppLauncher.screenshot(home, "events-3-detail")
        // Back returns to the list, which must now show the answer given on the detail screen.
        home.onBackPressed()
        assertEquals("Not going", AppLauncher.waitFor { response(home, "Summer Show")?.takeIf { it == "Not going" } })
    }
}
