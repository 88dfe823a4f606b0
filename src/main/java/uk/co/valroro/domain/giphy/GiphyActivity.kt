/*
 * Shows a two-column grid of GIFs from a GiphyViewModel built over the injected repository. It
 * starts with trending results and switches to a search whenever the box holds non-blank text.
 * Scrolling down near the end asks the view model for another page, and each state it emits is
 * handed to the adapter. Tapping a GIF sets it as the OK result and closes the screen. Injection
 * has to run before the view model is built, because the view model takes giphyRepository in its
 * constructor.
 */
package uk.co.valroro.domain.giphy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.disciple.client.data.core.repository.giphy.GiphyRepository
import app.giphy.GifAdapter
import app.giphy.GiphyViewModel
import app.scope.ui.Injector
import uk.co.valroro.gifting4women.R

/**
 * The GIF picker that the new-post and comment screens start for PICK_GIPHY: trending GIFs until a
 * query is typed, then that search, paged as the list nears its end. A tapped GIF goes back to the
 * caller as the "GIPHY_PARCELABLE" extra. Written from its callers (PostOnWallFragment,
 * ActivityResultDispatcher) and GiphyActivityInjector, which sets giphyRepository.
 */
class GiphyActivity : AppCompatActivity() {

    /**
     * Must be filled by the inject call at the top of onCreate; it is lateinit, so reading it
     * before then throws.
     */
    lateinit var giphyRepository: GiphyRepository

    private lateinit var viewModel: GiphyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component().inject(this)
        setContentView(R.layout.activity_giphy)
        // Built with a plain constructor call, not through a ViewModelProvider, so every onCreate
        // gets a fresh instance.
        viewModel = GiphyViewModel(giphyRepository)

        val adapter = GifAdapter { gif, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("GIPHY_PARCELABLE", gif))
            finish()
        }
        val list = findViewById<RecyclerView>(R.id.giphy_list)!!
        val layoutManager = GridLayoutManager(this, 2)
        list.layoutManager = layoutManager
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count. With 20 items loaded, showing position 16 or later
                // (20 - 4) requests the next page, and each further scroll event in that zone
                // calls runNextPage again.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 4) {
                    viewModel.runNextPage()
                }
            }
        })
        // Tied to this activity's lifecycle, so states reach the adapter only while the screen is
        // started.
        viewModel.giphyResults.observe(this, Observer { adapter.submitState(it) })

        findViewById<EditText>(R.id.giphy_search)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Trimming sends whitespace-only input back to trending. Every text change starts
                // a new load.
                val query = s.toString().trim()
                if (query.isEmpty()) viewModel.loadTrending() else viewModel.search(query)
            }
        })
        // The first load happens here, without waiting for any typing.
        viewModel.loadTrending()
    }
}
