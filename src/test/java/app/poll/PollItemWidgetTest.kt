/*
 * Builds a PollItemWidget in a set-up FragmentActivity, binds it to a PollItemWidgetVM and checks
 * what the view shows before and after the results are revealed. The widget follows the view
 * model's state, so changes made through vm after bind show in its views.
 */
package app.poll

import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.FragmentActivity
import app.poll.model.QuestionModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.ThemedTestApplication

/** A poll option offers its vote button until results are shown, then its share of the votes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ThemedTestApplication::class)
class PollItemWidgetTest {

    @Test
    fun shownResultsGiveTheOptionsShare() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val widget = PollItemWidget(activity)
        val vm = PollItemWidgetVM {}
        widget.bind(activity, vm)
        val flipper = widget.findViewById<ViewFlipper>(R.id.poll_results_flipper)!!

        // The question has 3 votes, and 75 is passed as its percent; the widget shows that figure
        // rather than computing one.
        vm.setQuestion(QuestionModel(41, "Friday", true, 3), 75)
        // Read before showResultsNow: the flipper's first child, with the option's text on the
        // vote button.
        val before = flipper.displayedChild to widget.findViewById<TextView>(R.id.poll_button)!!.text.toString()
        vm.showResultsNow()

        assertEquals(0 to "Friday", before)
        // Child 1 is the results page, which shows "75%".
        assertEquals(1, flipper.displayedChild)
        assertEquals("75%", widget.findViewById<TextView>(R.id.poll_result_percent)!!.text.toString())
    }
}
