/*
 * Each read searches the fragment's hierarchy afresh. It gives null both when the fragment has no
 * view and when the id is not in the layout, so callers handle null in either case.
 */
package kotlinx.android.synthetic.main.activity_notification_centre

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import uk.co.valroro.gifting4women.R

/**
 * The views of layout activity_notification_centre, looked up in a fragment's view (the accessors
 * the synthetic import gave); null while the fragment has no view.
 */
val Fragment.empty_state: View? get() = view?.findViewById(R.id.empty_state)
val Fragment.empty_state_text: TextView? get() = view?.findViewById(R.id.empty_state_text)
val Fragment.notification_background: View? get() = view?.findViewById(R.id.notification_background)
