/*
 * Acts as a watchdog on live stream events: each LIVE event, for a user allowed to see live
 * streams, restarts a one-minute timer on the main looper. If no further LIVE event comes before
 * the timer fires, the repository is told the stream has finished. An OFF event cancels the
 * pending timer. stopMonitor cancels the timer and ends the state subscription, leaving a fresh
 * composite so that observeStreamState can be called again.
 */
package app.livechat

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import app.logging.LogHub
import app.subscription.SubscriptionRepository
import io.reactivex.disposables.CompositeDisposable
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto

class LiveStreamMonitorViewModel(
    private val liveStreamRepository: LiveStreamRepository2,
    private val subscriptionRepository: SubscriptionRepository,
    private var appRepository: AppRepository) : ViewModel() {

    private val handler = Handler(Looper.getMainLooper())
    private var disposables = CompositeDisposable()
    private val logTag = "ViewLiveStreamActivity"

    /**
     * Schedules a check that finishes the stream
     * if no further stream events arrive in time
     */
    fun scheduleMonitor() {
        // Cancelling first keeps only one timeout pending, so each LIVE event pushes the deadline
        // back by LONG_DELAY.
        cancelMonitor()
        val delay = LONG_DELAY
        handler.postDelayed(timeoutRunnable, delay.toLong())
        LogHub.warn("ViewLiveStreamVM", "Scheduling the next Stream Event monitor in: $delay ms")
    }

    private val timeoutRunnable = object : Runnable {
        override fun run() {
            LogHub.warn("ViewLiveStreamVM", "Stream Event Monitor: PubNub not sending events")
            // Runs inside the runnable being removed, so it clears any further copy of it still
            // queued.
            handler.removeCallbacks(this)
            LogHub.warn("ViewLiveStreamVM", "Stream Event Monitor: Not playing and no PubNub events, killing the player")
            liveStreamRepository.notifyStreamFinish()
        }
    }

    fun observeStreamState() {
        disposables.add(liveStreamRepository.liveStreamStateSubject().subscribe { state ->
            when (state.type) {
                // Users without live stream access never arm the watchdog, so the timeout cannot
                // end a stream for them.
                LiveStreamStateDto.LIVE -> {
                    // If the user can not see live-streams, return here

                    if (!subscriptionRepository.canSeeLivestream()) { return@subscribe }

                    LogHub.warn("ViewLiveStreamVM", "CONTROL_STREAMING: ${state.streamUrl}")
                    scheduleMonitor()
                }
                // Cancels the watchdog, so no finish notification follows a stream that is already
                // off.
                LiveStreamStateDto.OFF -> {
                    LogHub.debug(logTag, "Stream finished")
                    cancelMonitorDelayed(SHORT_DELAY)
                }
                else -> {}
            }
        })
    }

    fun stopMonitor() {
        handler.removeCallbacks(timeoutRunnable)
        // clear() leaves the old composite usable, but it is still replaced so that each
        // observeStreamState call starts with an empty one.
        disposables.clear()
        disposables = CompositeDisposable()
    }

    private fun cancelMonitorDelayed(delay: Int) {
        cancelMonitor()
    }

    private fun cancelMonitor() {
        handler.removeCallbacks(timeoutRunnable)
    }

    companion object {
        /**
         * Both values are in milliseconds: 5000 and 60000.
         */
        const val SHORT_DELAY: Int = 5 * 1000
        const val LONG_DELAY: Int = 60 * 1000
    }
}
