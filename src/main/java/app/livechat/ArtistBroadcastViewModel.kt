/*
 * Forwards live-stream subscribe, unsubscribe and finish calls to the repository and drives a
 * viewer-count publisher for the current stream. The publisher is created lazily on first use.
 * startViewCounter needs streamId set first, and stopViewCounter and updateViewCount act on that
 * same publisher instance.
 */
package app.livechat

import androidx.lifecycle.ViewModel
import app.livestream.counter.ViewerCountPublisher
import app.logging.LogHub
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2

class ArtistBroadcastViewModel(private val liveStreamRepository2: LiveStreamRepository2) : ViewModel() {
    private val tag = "ArtistBroadcastActivityVM"

    var streamId: Long? = null

    /**
     * The publisher is built on first access, so a view model that never touches the counter never
     * creates one.
     */
    private val viewCounterMonitor: ViewerCountPublisher by lazy {
        ViewerCountPublisher(liveStreamRepository2)
    }

    fun subscribe() {
        liveStreamRepository2.subscribeToLiveStream()
    }

    fun unsubscribe() {
        liveStreamRepository2.unsubscribeFromLiveStream()
    }

    fun notifyFinish() {
        liveStreamRepository2.notifyStreamFinish()
    }

    fun startViewCounter() {
        if (streamId != null) {
            LogHub.debugLive(tag, streamId?.toString() ?: " start view counter monitor")
            viewCounterMonitor.start(streamId ?: 0L)
        } else {
            LogHub.debugLive(tag, " unable to start view counter monitor, stream id == null")
        }
    }

    fun stopViewCounter() {
        viewCounterMonitor.stop()
        LogHub.debugLive(tag, "viewer counter monitor stopped")
    }

    fun updateViewCount(count: Long) {
        viewCounterMonitor.emitCount(count)
    }
}
