/*
 * Start times live in one shared map keyed by the screen instance, so start and stop pair up per
 * instance, and a second start before a stop overwrites the first.
 */
package uk.co.valroro.screen

import android.os.SystemClock
import android.util.Log

/**
 * A screen whose time on show is measured: tracking starts when it resumes and the time spent is
 * logged, under the screen's class name, when it pauses.
 */
interface TrackedScreen {

    fun startScreenTracking() {
        // Elapsed realtime is monotonic, so wall-clock changes cannot skew the logged duration.
        startTimes[this] = SystemClock.elapsedRealtime()
    }

    /** Does nothing when tracking was not started. */
    fun stopScreenTracking() {
        val start = startTimes.remove(this) ?: return
        Log.i("TrackedScreen", "${javaClass.simpleName} shown for ${SystemClock.elapsedRealtime() - start} ms")
    }

    companion object {
        private val startTimes = java.util.WeakHashMap<TrackedScreen, Long>()
    }
}
