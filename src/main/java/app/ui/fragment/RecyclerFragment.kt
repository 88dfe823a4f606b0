/*
 * A scrolling list screen built on BaseFragment. onCreateView inflates the subclass's layoutRes,
 * attaches a layout manager and a scroll listener that asks for the next page near the end, and
 * wires pull-to-refresh. Subclasses supply the data by overriding loadFirstPage and loadNextPage.
 * The loading flag, set through setLoading, stops paging and blocks touches while a load is
 * running.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actionbar.ActionBarSettings
import app.recycler.RecyclerListener
import uk.co.valroro.gifting4women.R
import uk.co.valroro.view.DiscipleRecyclerView
import java.util.UUID
import ui.style.themeOfFragment

open class RecyclerFragment : app.ui.fragment.BaseFragment() {

    override val actionBarConfig: ActionBarSettings?
        get() = ActionBarSettings.initStandard(false)

    var recyclerView: DiscipleRecyclerView? = null
        private set
    var swipeRefresh: SwipeRefreshLayout? = null
        private set
    private var loading = false

    val isLoading: Boolean
        get() = loading

    /**
     * A new random id on every onCreate, so a recreated fragment gets a fresh session id.
     */
    lateinit var eventsSessionId: String

    private fun setupSwipeRefresh() {
        swipeRefresh?.apply {
            setColorSchemeColors(themeOfFragment(this@RecyclerFragment).colorOf("post_tint"))

            setOnRefreshListener {
                // Pull-to-refresh calls loadFirstPage directly; unlike reload, it does not scroll
                // to the top or set the loading flag.
                loadFirstPage()
            }
        }
    }

    open val layoutRes: Int
        get() = 0

    open val listener: RecyclerListener?
        get() = null

    /**
     * Used by BaseFragment's refresh-event handler.
     */
    fun reload() {
        recyclerView?.layoutManager?.scrollToPosition(0)
        setLoading(true)
        loadFirstPage()
    }

    protected open fun createLayoutManager(): LinearLayoutManager {
        // GridLayoutManager extends LinearLayoutManager. Its column count comes from the
        // wall_grid_columns resource.
        return GridLayoutManager(activity, resources.getInteger(R.integer.wall_grid_columns))
    }

    open fun loadFirstPage() {
        //NO OP
    }

    protected open fun loadNextPage() {
        //NO OP
    }

    fun prefetchAhead(positionsLeft: Int) {
        //NO OP
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventsSessionId = UUID.randomUUID().toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(layoutRes, container, false)
        // The same manager instance is captured by the scroll listener below, which reads
        // positions from it.
        val viewManager = createLayoutManager()
        recyclerView = rootView.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = viewManager
        if (isPagingEnabled) recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (loading) return
                val firstVisibleItemPosition = viewManager.findFirstVisibleItemPosition()
                val totalItemCount = viewManager.itemCount
                // Example: first visible 10 and 6 children on screen give pos 16. With 16 items
                // that reaches the end and calls loadNextPage; with 30 items it calls
                // prefetchAhead(14) instead.
                val pos = firstVisibleItemPosition + viewManager.childCount
                if (pos >= totalItemCount) {
                    loadNextPage()
                } else {
                    prefetchAhead(totalItemCount - pos)
                }
            }
        })
        val rootLayout = rootView.findViewById<ViewGroup>(R.id.container)
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh)
        setupSwipeRefresh()
        listener?.let { recyclerView?.setListener(it) }
        return rootView
    }

    override fun onPause() {
        super.onPause()
        recyclerView?.pause()
    }

    override fun onResume() {
        super.onResume()
        recyclerView?.resume()
    }

    protected fun setLoading(loading: Boolean) {
        // While loading, the list intercepts touches and the refresh spinner shows.
        recyclerView?.setInterceptTouchEvent(loading)
        swipeRefresh?.isRefreshing = loading
        this.loading = loading
    }

    protected val isPagingEnabled: Boolean
        get() = true
}
