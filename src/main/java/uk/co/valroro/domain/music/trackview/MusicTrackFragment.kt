package uk.co.valroro.domain.music.trackview

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.actionbar.ActionBarSettings
import app.list.state.RecordsState
import app.music.MusicRepository
import app.scope.ui.injector
import app.music.provider.AlbumStateHolder
import app.client.base.feature.music.track.MusicTrackAdapter
import app.client.base.feature.music.track.MusicTrackViewModel
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.dialog2.ActivityNavigationHandler
import app.dialog2.ResourceStrings
import app.ui.fragment.RecyclerFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_music_album.*
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.gifting4women.R

class MusicTrackFragment : RecyclerFragment() {

    companion object {

        /**
         * Key for the parcelable album, which createArguments writes through argKey.
         */
        private val ARG_ALBUM = "ALBUM"

        /**
         * Read only as a fallback in onViewCreated when no parcelable album is present; nothing
         * shown here writes this key.
         */
        private val ARG_ALBUM_ID = "ALBUM_ID"

        val argKey: String
            get() = ARG_ALBUM

        fun createArguments(archiveItem: MusicAlbum): Bundle = Bundle().apply {
            putParcelable(argKey, archiveItem)
        }

    }

    @Inject
    lateinit var musicRepository: MusicRepository

    @Inject
    lateinit var downloadProgressMonitor: AlbumStateHolder

    @Inject
    lateinit var stringProvider: ResourceStrings

    /**
     * Lazy so the adapter is only built in onViewCreated, after inject has filled
     * downloadProgressMonitor; reading that lateinit field earlier would throw
     * UninitializedPropertyAccessException.
     */
    private val adapter: MusicTrackAdapter by lazy {
        MusicTrackAdapter(downloadProgressMonitor, requireActivity(), ::onAlbumClicked)
    }

    /**
     * Built with a plain constructor, so this view model belongs to this fragment instance and is
     * not shared through a ViewModelProvider.
     */
    private val viewModel: MusicTrackViewModel by lazy {
        MusicTrackViewModel(musicRepository)
    }

    fun bindAlbum(album: MusicAlbum) {
        album_name.text = album.title
        ImageLoader.loadVersionWithPlaceholder(
                album.imageVersions,
                album_cover,
                ImageScaleType.PLAIN,
                800f)
        album_copyright?.text = album.getCopyright()
        album_release_date?.text = album.getReleaseDate()
    }

    private fun onAlbumClicked(
        musicAlbum: MusicAlbum,
        itemId: Int
    ) {
        // Falls back to an empty list before tracks load, and then indexOf gives -1. For example,
        // tapping the third of five records gives index 2.
        val albums = viewModel.tracks.value?.records ?: emptyList()

        val index = albums.indexOf(musicAlbum)

        ActivityNavigationHandler(requireActivity())
            .openMusicPlayerForTrack(MusicAlbumTrack(viewModel.album.value!!, albums, index), false)
    }

    override val actionBarConfig: ActionBarSettings get() = ActionBarSettings.createBackTryImage()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injector.component().inject(this)

        recyclerView!!.adapter = adapter

        // The id comes from the parcelable album when present. Otherwise it comes from
        // ARG_ALBUM_ID, and Bundle.getLong returns 0 if that key is also missing. The album
        // itself, possibly null, is passed as well.
        val album = requireArguments().getParcelable<MusicAlbum>(ARG_ALBUM)
        viewModel.loadAlbum(
                album?.id?.toLong()
                        ?: requireArguments().getLong(ARG_ALBUM_ID),
                album)

        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and never touch
        // stale synthetic views.
        viewModel.tracks.observe(viewLifecycleOwner, object : Observer<RecordsState<MusicAlbum>> {
            override fun onChanged(value: RecordsState<MusicAlbum>?) {
                if (value == null) return

                // The song count plural uses the number of records in the state.
                album_song_count?.text =
                        stringProvider.getQuantityString(R.plurals.songs, value.records.size)

                // The minutes plural is given the summed seconds in whole minutes, e.g. three 60-second
                // tracks give 3.
                album_duration?.text = stringProvider.getQuantityString(R.plurals.minutes, value.records.sumOf { it.getDurationSeconds() } / 60)

                // The adapter gets the whole state, including its loading or refresh kind, not
                // just the records.
                adapter.updateState(value)
            }

        })

        // Null albums are ignored, so the header keeps its last bound values.
        viewModel.album.observe(viewLifecycleOwner, object : Observer<MusicAlbum> {
            override fun onChanged(value: MusicAlbum?) {
                if (value != null) {
                    bindAlbum(value)
                }
            }

        })
    }

    override val layoutRes: Int get() = R.layout.fragment_music_album

}
