package kotlinx.android.synthetic.main.fragment_groups.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import uk.co.valroro.gifting4women.R

/**
 * The views of layout fragment_groups, looked up under a view (the accessors the synthetic
 * `.view` import gave).
 */
val View.groupsRecyclerView: RecyclerView? get() = findViewById<RecyclerView>(R.id.groupsRecyclerView)
