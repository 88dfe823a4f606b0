/*
 * Base for mention search screens. It shows subclass query results in a RecyclerView with an
 * empty-state text. Queries run on the IO scheduler and deliver results on the main thread.
 * onViewCreated reads the query and post id packed by newArguments, builds the adapter and runs
 * the first search. onDestroyView clears the subscriptions.
 */
package app.mention.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.result.Result
import app.resources.ResourceIds
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.gifting4women.R

abstract class MentionSearchFragment<T> : Fragment() {

    companion object {
        private const val QUERY_KEY = "query"
        private const val POST_ID_KEY = "post_id"

        /**
         * The query is stored with its leading prefix character, which performSearch strips off.
         */
        fun newArguments(query: String, postId: Long) =
                Bundle().apply {
                    putString(QUERY_KEY, query)
                    putLong(POST_ID_KEY, postId)
                }
    }

    abstract val emptyMessage: String
    var postId: Long = 0L
        private set
    lateinit var adapter: MentionAdapter<T>
    private var disposables = io.reactivex.disposables.CompositeDisposable()
    var searchText: String = ""
        private set

    abstract fun searchItems(query: String): io.reactivex.Single<Result<BasicError, List<T>>>

    abstract fun createAdapter(): MentionAdapter<T>

    fun performSearch(search: String) {
        // An empty string returns early, which also keeps substring(1) below from throwing.
        if (search.isEmpty()) return
        // Drops the first character, so "#gift" searches for "gift" and a lone "#" searches for an
        // empty string.
        searchText = search.substring(1) ?: ""

        disposables.add(searchItems(searchText)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<Result<BasicError, List<T>>> { result ->
                    // Errors are ignored here
                    result.fold({ }) { items ->
                        adapter.submitItems(items)
                        // An empty result shows the empty-state text. The view? lookups are
                        // skipped if the fragment has no view.
                        if (items.size == 0) {
                            view?.findViewById<TextView>(ResourceIds.emptyView)?.visibility = View.VISIBLE
                        } else {
                            view?.findViewById<TextView>(ResourceIds.emptyView)?.visibility = View.GONE
                        }

                    }
                }))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_atmention_newpost, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes in-flight searches so that their callbacks do not touch the destroyed view.
        disposables.clear()
        disposables = io.reactivex.disposables.CompositeDisposable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must exist before performSearch runs, because its callback calls submitItems
        // on the adapter.
        adapter = createAdapter()
        requireView().findViewById<RecyclerView>(ResourceIds.mentionUsersRecycler)!!.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(ResourceIds.mentionUsersRecycler)!!.adapter = adapter
        requireView().findViewById<TextView>(ResourceIds.emptyView)?.text = emptyMessage

        // Missing arguments fall back to post id 0 and an empty query, for which performSearch
        // does nothing. searchText holds the raw query until performSearch stores the stripped
        // text.
        postId = arguments?.getLong(POST_ID_KEY) ?: 0L
        searchText = arguments?.getString(QUERY_KEY) ?: ""
        performSearch(searchText)
    }

}
