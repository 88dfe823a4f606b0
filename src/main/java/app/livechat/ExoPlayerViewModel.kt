/*
 * Turns live stream server states, player callbacks and stream URL fetches into one observable
 * PlayerState and a stream source pair for the player screen. Server state events arrive through
 * observeLiveStreamState and go to onLiveStreamStateChanged. A LIVE event with a new stream id
 * starts a background URL fetch, whose result is posted to streamSource. Player callbacks from
 * playerListener and fetch errors also call setPlayerState, which holds the transition rules.
 * Player errors schedule a delayed refetch on the main looper, keyed on currentStreamId, and any
 * fetch error clears that id, so a pending retry then does nothing.
 */
package app.livechat

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.LogHub
import app.player.PlayerListener
import app.list.EitherErrors
import app.subscription.SubscriptionRepository
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.upstream.HttpDataSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.repository.livestream.PlayerError
import uk.co.valroro.disciple.core.repository.livestream.PlayerState
import uk.co.valroro.disciple.core.repository.livestream.converter.LiveStreamConverter
import uk.co.valroro.disciple.core.repository.livestream.model.value.LiveStreamState
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto
import uk.co.valroro.domain.livechat.ExoPlayerFragment2

class ExoPlayerViewModel(private val liveStreamRepository: LiveStreamRepository2,
                         private val subscriptionRepository: SubscriptionRepository) : ViewModel() {

    /**
     * Starts as ShowNoStream, set in init. It is written only through setPlayerState, which uses
     * postValue, so value may still show the earlier state until the main thread runs the posted
     * update.
     */
    val playerState = MutableLiveData<PlayerState>()
    /**
     * Holds the applicationId and streamUrl from a successful fetch, in that order.
     */
    val streamSource = MutableLiveData<Pair<String, String>>()

    private val handler = Handler(Looper.getMainLooper())
    private var disposables = CompositeDisposable()
    /**
     * Set by updateStreamId and cleared by onError(BasicError) and clear(); retryRunnable reads
     * it, so clearing it cancels the effect of any pending retry.
     */
    var currentStreamId: String? = null
        private set
    /**
     * Receives onRetryRequested each time a retry is scheduled.
     */
    var listener: ExoPlayerFragment2.Listener? = null

    /**
     * Needed because onLiveStreamStateChanged reads playerState.value with !!, which would throw
     * before any state had been set.
     */
    init { playerState.value = PlayerState.ShowNoStream } // default state

    val playerListener: PlayerListener = object : PlayerListener {
        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, ratio: Float) {
            LogHub.warn(TAG, "onVideoSizeChanged: width:$width, height:$height, ratio:$ratio")
            LogHub.error(TAG, "onVideoSizeChanged: width:$width, height:$height, ratio:$ratio")
        }

        override fun onStateChanged(playWhenReady: Boolean, playbackState: Int) {
            LogHub.debug(TAG, "$ onStateChanged: state:$playbackState playwhenready:$playWhenReady")
            val currentState = liveStreamRepository.currentStateValue()
            // The server state takes priority, so player callbacks are ignored while it is OFF.
            if (currentState.type == LiveStreamStateDto.OFF) return // Dont listen to any player actions if the server state is OFF

            when (playbackState) {
                // Codes other than 1 to 5 leave the state unchanged; code 5 hands the finish to
                // the repository instead of setting a state here.
                1 -> setPlayerState(PlayerState.ShowStream)
                2 -> setPlayerState(PlayerState.ShowBuffering)
                3 -> setPlayerState(PlayerState.ShowBuffering)
                4 -> setPlayerState(PlayerState.ShowStream)
                5 -> liveStreamRepository.notifyStreamFinish()
                else -> {}
            }
        }

        override fun onError(e: Exception) {
            LogHub.error(TAG, "$ onError ${e.message}", e)
            // Stays Other when no branch matches, including an HttpDataSourceException whose message lacks "Unable
            // to connect". Every path ends in ShowError, but only matched branches schedule a
            // retry.
            var error: PlayerError = PlayerError.Other
            // Branch order matters: ParserException and ExoPlaybackException are checked before
            // the HTTP data source exception.
            if (e is ParserException) {
                error = PlayerError.StreamError
                scheduleRetry(RETRY_DELAY_IN_SEC)
            } else if (e is ExoPlaybackException) {
                LogHub.error(TAG, "ERROR 2: ${e.message} CAUSE: ${e.cause}")
                // Only a cause of invalid response code maps to StreamError; any other cause,
                // including null, is treated as a user connectivity problem.
                if (e.cause != null && e.cause is HttpDataSource.InvalidResponseCodeException) {
                    LogHub.warn(TAG, "Exception invalid response code. probably 404")
                    error = PlayerError.StreamError
                    scheduleRetry(RETRY_DELAY_IN_SEC)
                } else {
                    error = PlayerError.UserConnectivity
                    scheduleRetry(RETRY_DELAY_IN_SEC)
                }
            }
            else if (e is HttpDataSource.HttpDataSourceException) {
                LogHub.error(TAG, "ERROR 3: ${e.message}")
                // An exception that carries no message does not match.
                if (e.message?.contains("Unable to connect") == true) {
                    error = PlayerError.UserConnectivity
                    scheduleRetry(RETRY_DELAY_IN_SEC)
                }
            }
            setPlayerState(PlayerState.ShowError(error))
        }
    }

    fun fetchStreamSourceUrl(streamId: String) {
        val observable = liveStreamRepository.fetchLiveStreamSourceUrl(streamId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // The repository result is an either type; both its error side and a stream error end up
        // in onError(BasicError).
        observable.subscribe({
            it.fold(
                { error -> onError(error) },
                { response ->
                    streamSource.postValue(response.applicationId to response.streamUrl)
                })
            },
            { error -> onError(error) }
        )
    }

    /**
     * Runs on the main looper after the retry delay and refetches the URL for whichever stream id
     * is current at that moment.
     */
    private val retryRunnable: Runnable = Runnable {
        if (currentStreamId != null) {
            fetchStreamSourceUrl(currentStreamId!!)
        }
    }

    /**
     * Repeated LIVE events with the same id do not trigger refetches; an error clears the id, so
     * the next LIVE event fetches again.
     */
    fun updateStreamId(streamId: String) {
        if (currentStreamId != streamId) {
            currentStreamId = streamId
            fetchStreamSourceUrl(streamId)
        }
    }

    // Handle a change in live stream state
    fun onLiveStreamStateChanged(state: LiveStreamState) {
        LogHub.error(TAG, "exoPlayerFragmentVM on stream state changed ${state.type.name}")
        // The subscription check comes first, so users without access see ShowNotAllowed whatever
        // the server state is.
        if (!subscriptionRepository.canSeeLivestream()) {
            // Display a locked view on subscription is not enough
            setPlayerState(PlayerState.ShowNotAllowed)
            return
        }

        if (state.type == LiveStreamStateDto.LIVE) {
            updateStreamId(state.streamId!!)
        }

        val prevState = playerState.value!!
        // The converter gets the previous state as well as the server state type, so the result
        // can depend on where the player is now.
        val newState = LiveStreamConverter.streamStateDtoToPlayerState(prevState, state.type)
        setPlayerState(newState)
    }

    private fun scheduleRetry(atSec: Int) {
        // We need to notify the UI we will try to re-do the
        // connection by refetching the URL and re-loading it to the player
        listener?.onRetryRequested()
        // Removing first keeps at most one retry pending. For example, three errors within five
        // seconds lead to one refetch, five seconds (5 * 1000 ms) after the last error.
        handler.removeCallbacks(retryRunnable)
        handler.postDelayed(retryRunnable, atSec.toLong() * 1000)
    }

    fun setPlayerState(nextState: PlayerState) {
        val state = playerState.value
        LogHub.debug(TAG, "$ Requesting state change from: $state to: ${nextState.javaClass.simpleName}")
        // Compares against playerState.value, which lags behind postValue, so two quick calls can
        // both pass this check.
        if (state == nextState) {
            LogHub.error(TAG, "Requesting the same state ${nextState.javaClass.simpleName}")
            return
        }
        // validate each state to knows what state can we transition from the current state
        val finalState: PlayerState = when (nextState) {
            is PlayerState.ShowNoStream -> {
                // Only happens when reseting
                nextState
            }
            is PlayerState.ShowStreamSoon -> {
                nextState
            }
            is PlayerState.ShowStream -> {
                // Show live stream
                nextState
            }
            is PlayerState.ShowStreamFinish -> {
                nextState
            }
            is PlayerState.ShowError -> {
                // Once the stream has finished, a later player error cannot replace the finish
                // screen.
                if (state is PlayerState.ShowStreamFinish) PlayerState.ShowStreamFinish else nextState
            }
            is PlayerState.ShowBuffering -> {
                // A connectivity or stream error stays on screen when buffering is requested. For
                // example, ShowError(StreamError) followed by a 404 fetch, which requests
                // ShowBuffering, keeps ShowError(StreamError).
                if (state is PlayerState.ShowError && ((state as PlayerState.ShowError).playerError == PlayerError.UserConnectivity || (state as PlayerState.ShowError).playerError == PlayerError.StreamError)) state else nextState
            }
            is PlayerState.ShowNotAllowed -> {
                nextState
            }
            else -> nextState
        }

        val message = "setting new state to player ${state?.javaClass?.simpleName} ${finalState.javaClass.simpleName}"
        LogHub.error(TAG, message)
        playerState.postValue(finalState)
    }

    private fun onError(error: BasicError) {
        LogHub.error(TAG, "on error...")
        error.exception?.printStackTrace()
        // Clearing the id makes the next updateStreamId refetch even for the same stream.
        currentStreamId = null
        // A 404 is shown as buffering rather than as an error; any other code, including a missing
        // one, shows StreamError.
        when (error.errorCode) {
            404 -> setPlayerState(PlayerState.ShowBuffering)
            else -> setPlayerState(PlayerState.ShowError(PlayerError.StreamError))
        }
    }

    private fun onError(th: Throwable) {
        onError(EitherErrors.fromThrowable(th))
    }

    fun observeLiveStreamState() {
        // The subscription is kept in disposables so that clear() can end it.
        disposables.add(liveStreamRepository.liveStreamStateSubject().subscribe {
            onLiveStreamStateChanged(it)
        })
    }

    companion object {
        /**
         * In seconds; scheduleRetry converts it to milliseconds.
         */
        private const val RETRY_DELAY_IN_SEC: Int = 5
        private const val TAG = "ExoPlayerFragmentVM"
    }

    /**
     * Replaces the disposed composite so that observeLiveStreamState can subscribe again
     * afterwards.
     */
    fun clear() {
        currentStreamId = null
        disposables.dispose()
        disposables = CompositeDisposable()
    }
}
