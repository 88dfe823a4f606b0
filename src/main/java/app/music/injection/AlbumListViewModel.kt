/*
 * Holds album list state for a screen. Loading subscribes to the repository's album stream for a
 * release type, posts each emitted records state into a LiveData, and then asks the repository to
 * refresh that type. The list starts as an empty cached state, so observers see a value before any
 * load. Subscriptions collect in a composite that clearDisposables disposes and replaces.
 */
package app.music.injection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.list.state.RecordsState
import app.logging.LogHub
import app.music.MusicRepository
import app.music.types.ReleaseType
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class AlbumListViewModel(@JvmField val musicRepository: MusicRepository) : ViewModel() {

        var disposables = CompositeDisposable()


        val loading = MutableLiveData<Boolean>()

        private var albumType: ReleaseType? = null

        val albums = MutableLiveData<RecordsState<MusicAlbum>>()
        init {
            albums.value = RecordsState.Cached(listOf())
        }


        fun loadAlbums(albumType: ReleaseType?) {
            this.albumType = albumType
            val disp = musicRepository.getAlbums(albumType!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                      .subscribe(
                            Consumer { it: RecordsState<MusicAlbum> ->
                            LogHub.warn("EVENT_DISPATCH", it.javaClass.name + " " + it.records.size)
                            // postValue is used because emissions are observed on an IO thread.
                            albums.postValue(it)
                            },
                              FunctionConsumer<Throwable>(this::fatalError)
                      )
            disposables.addAll(disp)
            // The refresh is requested after subscribing and uses the type stored above.
            reloadAlbums()
        }

        fun clearDisposables() {
            disposables.dispose()
            // A disposed composite disposes anything added to it later, so a fresh one is made for
            // later loads.
            disposables = CompositeDisposable()
        }


        fun logError(error: Throwable?) {
            val msg = error?.message ?: "unknown"
            LogHub.error("GASS ERROR", msg, error)
        }

        fun showLoading() {
            loading.postValue(true)
        }

        private fun fatalError(error: Throwable) {
            logError(error)
        }

        fun reloadAlbums() {
            albumType?.let {
                this.musicRepository.refresh(it)
            }
        }

}
