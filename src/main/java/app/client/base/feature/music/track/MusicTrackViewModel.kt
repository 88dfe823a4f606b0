/*
 * Holds the album screen's album and track list as LiveData and fills them from the repository.
 * loadAlbum starts both requests at once, and the disposables are cleared when the model is
 * dropped.
 */
package app.client.base.feature.music.track

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.list.state.RecordsState
import app.music.MusicRepository
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

/**
 * The album screen's state: the album (the one it was opened with, else fetched by id) and its
 * tracks; a failed load leaves the tracks empty with the error.
 */
class MusicTrackViewModel(private val musicRepository: MusicRepository) : ViewModel() {

    val album = MutableLiveData<MusicAlbum>()

    val tracks = MutableLiveData<RecordsState<MusicAlbum>>()

    private val disposables = CompositeDisposable()

    /**
     * postValue is used because results arrive on the repository's threads rather than the main
     * thread.
     */
    fun loadAlbum(albumId: Long, album: MusicAlbum?) {
        if (album != null) {
            this.album.postValue(album)
        } else {
            // A failure is ignored, so the album LiveData keeps whatever value it had.
            disposables.add(musicRepository.getAlbum(albumId).subscribe { result ->
                result.fold({ }, { this.album.postValue(it) })
            })
        }
        // The tracks are requested whether or not the album was passed in; success gives
        // Refreshing with the list.
        disposables.add(musicRepository.getTracks(albumId).subscribe { result ->
            tracks.postValue(result.fold({ RecordsState.Failed(emptyList(), it) }, { RecordsState.Refreshing(it) }))
        })
    }

    override fun onCleared() {
        // Pending loads are disposed, so no values are posted after the model is cleared.
        disposables.clear()
    }
}
