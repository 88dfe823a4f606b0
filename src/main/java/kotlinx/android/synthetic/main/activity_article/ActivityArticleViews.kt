/*
 * Exposes the views of activity_article as Fragment extension properties. Each read runs
 * findViewById again with no caching, so every read repeats the search. requireView throws
 * IllegalStateException before the fragment's view exists or after it is destroyed. The !! throws
 * NullPointerException when the id is not in the inflated layout.
 */
package kotlinx.android.synthetic.main.activity_article

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import uk.co.valroro.gifting4women.R

/**
 * The views of layout activity_article, looked up in a fragment's view (the accessors the synthetic
 * import gave).
 */
val Fragment.containerBottom: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.containerBottom)!!
val Fragment.comment_button: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.comment_button)!!
val Fragment.comment_count: TextView get() = requireView().findViewById<TextView>(R.id.comment_count)!!
val Fragment.share_post_button: View get() = requireView().findViewById<View>(R.id.share_post_button)!!
val Fragment.like_post_button: View get() = requireView().findViewById<View>(R.id.like_post_button)!!
val Fragment.like_post_button_icon: ImageView get() = requireView().findViewById<ImageView>(R.id.like_post_button_icon)!!
val Fragment.like_progress_bar: ProgressBar get() = requireView().findViewById<ProgressBar>(R.id.like_progress_bar)!!
val Fragment.like_count: TextView get() = requireView().findViewById<TextView>(R.id.like_count)!!
