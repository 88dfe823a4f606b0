/*
 * Looks up poll_item's views within the receiver view and its descendants, so it must be called on
 * the inflated item root or an ancestor. Each read searches again, and the !! throws when the id
 * is not found.
 */
package kotlinx.android.synthetic.main.poll_item.view

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import app.poll.PollResultBar
import uk.co.valroro.gifting4women.R

/**
 * The views of layout poll_item, looked up in the view that inflated it (the accessors the
 * synthetic import gave).
 */
val View.poll_results_flipper: ViewFlipper get() = findViewById<ViewFlipper>(R.id.poll_results_flipper)!!
val View.poll_button: TextView get() = findViewById<TextView>(R.id.poll_button)!!
val View.poll_result_container: View get() = findViewById<View>(R.id.poll_result_container)!!
/**
 * poll_result_bar is the app's PollResultBar, so its own members are reachable without a cast.
 */
val View.poll_result_bar: PollResultBar get() = findViewById<PollResultBar>(R.id.poll_result_bar)!!
val View.poll_result: TextView get() = findViewById<TextView>(R.id.poll_result)!!
val View.poll_result_percent: TextView get() = findViewById<TextView>(R.id.poll_result_percent)!!
