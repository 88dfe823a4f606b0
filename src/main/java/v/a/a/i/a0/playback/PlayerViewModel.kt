/*
 * Connects a player screen to a media player service. bind stores the service, starts the selected
 * track if the service is not already playing it, asks the service to publish its status, and
 * mirrors a state stream into LiveData on the main thread. startPolling asks the service to
 * refresh its status every 500 ms on a timer thread. setPlaybackSource has to run before bind for
 * the chosen track to start. release cancels the timer and task that startPolling created.
 */
package v.a.a.i.a0.playback

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.music.playback.state.PlayerState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.domain.music.player.service.MediaPlayerService3

class PlayerViewModel : ViewModel() {
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var currentTrack: MusicAlbumTrack? = null
    private var stopOnHide: Boolean = false
    var subscription: Disposable? = null

    val state = MutableLiveData<PlayerState?>()

    var service : MediaPlayerService3? = null

    fun startPolling() {

        timerTask = object : TimerTask() {

            override fun run() {
                service?.let {
                    it.refreshStatus()
                }
            }

        }
        val timer: Timer = Timer().also {
            this.timer = it
        }
        // A delay of 0 makes the first refresh run immediately.
        timer.schedule(timerTask, 0, POLL_INTERVAL_MS)
    }

    /**
     * Attaches the player service, syncs the selected track and mirrors the given state stream into [state].
     */
    fun bind(service: MediaPlayerService3, state: io.reactivex.subjects.BehaviorSubject<PlayerState>) {
        this.service = service
        syncTrack()
        this.service!!.publishStatus()
        // Any previous subscription is disposed, so repeated binds leave only one stream writing
        // to state.
        subscription?.dispose()
        subscription = state
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { this.state.value = it }, ErrorIgnorer.instance)
    }

    /**
     * Stops polling and, if requested, stops the music player
     */
    fun release() {
        timerTask!!.cancel()
        timer!!.cancel()
        if (stopOnHide) service!!.stopService()
    }

    fun setPlaybackSource(folder: MusicAlbum?, albumTrack: MusicAlbumTrack?, stopOnHide: Boolean?, minimalControls: Boolean?) {
        this.currentTrack = albumTrack
        this.stopOnHide = stopOnHide ?: false
    }

    fun syncTrack() {
        val playingTrack = this.service?.currentTrack
        // Example: with selected id 5 and the service playing id 7, or playing nothing, track 5
        // starts; when the ids match, playback is left alone.
        val startIt = currentTrack?.id != playingTrack?.id || playingTrack == null
        if (startIt && currentTrack != null) {
            service?.playTrack(currentTrack!!)
        }

    }

        private class ErrorIgnorer private constructor() : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // Ignore
        }

        companion object {
            val instance = ErrorIgnorer()
        }

    }

    fun disposeSubscription() {
        subscription?.dispose()
        subscription = null
    }

    fun resetPlayback() {
        service?.publishStatus()
    }

    companion object {
        private val POLL_INTERVAL_MS = 500L
    }


}
