/*
 * Lists the albums of one release type in a grid, fed by an AlbumListViewModel built over the
 * injected repository. The release type travels as its ordinal in the fragment arguments and is
 * read back in onCreate. It is then passed to the view model on every resume, and each pause
 * clears both this fragment's and the view model's disposables. States observed from the view
 * model go to showAlbums, which switches between the grid and a single-column list before handing
 * the state to the adapter. Tapping an album opens the streaming menu or the track screen.
 */
package uk.co.valroro.domain.music.albums

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.actionbar.ActionBarSettings
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.dialog2.ActivityNavigationHandler
import app.dialog2.MusicServiceManager
import app.list.state.RecordsState
import app.music.injection.AlbumAdapter
import app.music.injection.AlbumListViewModel
import app.music.MusicRepository
import app.music.types.ReleaseType
import app.ui.fragment.RecyclerFragment
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.gifting4women.R
import java.io.IOException
import javax.inject.Inject

class MusicAlbumsFragment : RecyclerFragment() {

    companion object {
        fun newInstance(albumType: ReleaseType): MusicAlbumsFragment {
            val fragment = MusicAlbumsFragment().apply {
                 arguments = Bundle().apply {
                     // Only the ordinal is stored and onCreate turns it back into a ReleaseType,
                     // so the argument stays meaningful only while the enum keeps its declaration
                     // order.
                     putInt(albumTypeKey, albumType.ordinal)
                 }
            }
            return fragment
        }

        val albumTypeKey = "ALBUM_TYPE"
    }

    /**
     * The span count is twice the wall_grid_columns integer, so 3 columns give a span of 6. The
     * LinearLayoutManager return type lets showAlbums swap between this grid and a plain list.
     */
    override fun createLayoutManager(): LinearLayoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.wall_grid_columns) * 2)

    @Inject
    lateinit var repository: MusicRepository

    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory { AlbumListViewModel(repository) })
            .get(AlbumListViewModel::class.java)
    }

    private val adapterHolder by lazy {
        AlbumAdapter(requireActivity(), ::albumSelected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the first viewModel access below, because the factory reads
        // the lateinit repository when the view model is built.
        Injector.from(this).component().inject(this)
        // requireArguments throws when the fragment was made without arguments, and a missing key
        // reads as 0, the first ReleaseType.
        albumType = ReleaseType.values()[requireArguments().getInt(albumTypeKey)]

        viewModel.loading.observe(this, Observer {
            appConnectivityError.emit(IOException())
        })
    }

    override val layoutRes get() = R.layout.fragment_albums

    override val actionBarConfig get() = ActionBarSettings.createDefault()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        recyclerView?.adapter = adapterHolder

        // Observed through the view lifecycle, so the observer goes away with the view and a
        // recreated view does not add a second one. Null states are skipped.
        viewModel.albums.observe(viewLifecycleOwner, Observer {
            it?.let { showAlbums(it) }
        })

        return view
    }

    override fun onPause() {
        super.onPause()
        // Subscriptions are dropped on pause and onResume requests the albums again, so loading
        // restarts each time the fragment returns to the foreground.
        clearDisposables()
        viewModel.clearDisposables()
    }

    private var albumType: ReleaseType? = null

    override fun onResume() {
        super.onResume()
        viewModel.loadAlbums(albumType)
    }

    override fun loadFirstPage() {
        viewModel.reloadAlbums()
    }

    private var albumMenu: MusicServiceManager? = null
    private var gridMode = true

    private fun albumSelected(musicAlbum: MusicAlbum, position: Int) {
        // A streaming link takes precedence and opens the service menu. Otherwise navigation
        // happens only when ensureAccess, given whether the album is offline, returns true.
        if (musicAlbum.hasStreamingLink()) {
            albumMenu = MusicServiceManager(activity)
            albumMenu!!.showMenu(musicAlbum)
        } else if (ensureAccess(musicAlbum.isOffline())) {
            ActivityNavigationHandler(requireActivity()).navigateToMusicTrack(musicAlbum)
        }
    }

    private fun showAlbums(albumes: RecordsState<MusicAlbum>) {
        setLoading(false)

        // Example: Refreshing or Failed with no records switches to a single-column list. Any
        // other state brings back the grid, and the layout manager is rebuilt only when the
        // fragment was in list mode.
        if ((albumes is RecordsState.Refreshing || albumes is RecordsState.Failed) && albumes.records.isEmpty()) {
            gridMode = false
            recyclerView?.layoutManager = LinearLayoutManager(activity)
        } else {
            if (!gridMode) {
                gridMode = true
                recyclerView?.layoutManager = createLayoutManager()
            }
        }

        // A Failed state forces list mode even when it still has records, overriding the grid
        // chosen above, and asks the view model to show loading.
        if (albumes is RecordsState.Failed) {
            gridMode = false
            recyclerView?.layoutManager = LinearLayoutManager(activity)
            viewModel.showLoading()
            RecordsState.Refreshing(records = albumes.records)
        }

        // The adapter always receives the state exactly as it arrived.
        adapterHolder.submitState(albumes)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
