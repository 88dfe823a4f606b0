/*
 * Sink for tagged live-stream text; the flag defaults to false.
 */
package app.logging

interface LiveStreamLogger {
    fun logLiveStream(tag: String?, message: String, liveStream: Boolean = false)
}
