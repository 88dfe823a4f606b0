/*
 * Uses view!! rather than requireView, so a read without a view throws NullPointerException
 * instead of IllegalStateException; each read searches again.
 */
package kotlinx.android.synthetic.main.fragment_groups

import android.widget.ImageView
import androidx.fragment.app.Fragment
import uk.co.valroro.gifting4women.R

/**
 * The views of layout fragment_groups, looked up in a fragment's view (the accessors the synthetic
 * import gave).
 */
val Fragment.groups_background: ImageView get() = view!!.findViewById<ImageView>(R.id.groups_background)!!
val Fragment.groups_background_blur: ImageView get() = view!!.findViewById<ImageView>(R.id.groups_background_blur)!!
