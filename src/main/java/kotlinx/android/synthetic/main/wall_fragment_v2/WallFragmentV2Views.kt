/*
 * Mixes two kinds of accessor: container and hl_widget give null when there is no view or no such
 * id. wall_list_view_recycler and hl_widget keep their app types, ItemVisibilityRecyclerView and
 * HottestLatestWidget, so their own members need no cast.
 */
package kotlinx.android.synthetic.main.wall_fragment_v2

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import uk.co.valroro.gifting4women.R
import uk.co.valroro.view.ItemVisibilityRecyclerView
import uk.co.valroro.widgets.wall.filter.HottestLatestWidget

/**
 * The views of layout wall_fragment_v2 (and wall_account_fragment_v2, which holds the same ones),
 * looked up in a fragment's view (the accessors the synthetic import gave).
 */
val Fragment.container: FrameLayout? get() = view?.findViewById(R.id.container)
/**
 * These getters use view!!, so reading one from a fragment without a view throws
 * NullPointerException at once; each read repeats the search.
 */
val Fragment.swipe_refresh: SwipeRefreshLayout get() = view!!.findViewById(R.id.swipe_refresh)!!
val Fragment.wall_list_view_recycler: ItemVisibilityRecyclerView get() = view!!.findViewById(R.id.wall_list_view_recycler)!!
val Fragment.requestsLayout_v2: LinearLayout get() = view!!.findViewById(R.id.requestsLayout_v2)!!
val Fragment.requests_label_v2: TextView get() = view!!.findViewById(R.id.requests_label_v2)!!
val Fragment.go_to_membership_requests: View get() = view!!.findViewById(R.id.go_to_membership_requests)!!
val Fragment.hl_widget: HottestLatestWidget? get() = view?.findViewById(R.id.hl_widget)
