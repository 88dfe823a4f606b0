/*
 * Mixes two kinds of accessor. coordinator and empty_label throw, through requireView and !!, when
 * the fragment has no view or the id is absent. The rest give null in those cases, and callers
 * must handle that.
 */
package kotlinx.android.synthetic.main.fragment_archive_items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.CollapsingToolbarLayout
import uk.co.valroro.gifting4women.R

/**
 * The views of layout fragment_archive_items, looked up in a fragment's view (the accessors the
 * synthetic import gave).
 */
val Fragment.coordinator: View get() = requireView().findViewById<View>(R.id.coordinator)!!
val Fragment.collapse_toolbar: CollapsingToolbarLayout? get() = view?.findViewById(R.id.collapse_toolbar)
val Fragment.empty_label: TextView get() = requireView().findViewById<TextView>(R.id.empty_label)!!
val Fragment.secondary_image: ImageView? get() = view?.findViewById(R.id.secondary_image)
val Fragment.text_name: TextView? get() = view?.findViewById(R.id.text_name)
val Fragment.description: TextView? get() = view?.findViewById(R.id.description)
