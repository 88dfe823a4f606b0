package app.logging

/**
 * Fans each call out to the console logger and, only while debugEnabled is set, to the remote
 * debug logger; every target may be null until install runs.
 */
object LogHub : Logger2 {
    var consoleLogger : Logger2? = null
    var remoteDebugLogger: Logger2? = null
    var liveLogger: Logger2? = null

    var debugEnabled: Boolean = false

    fun install(consoleLogger: Logger2, remoteDebugLogger: Logger2, liveLogger: Logger2) {
        this.consoleLogger = consoleLogger
        this.remoteDebugLogger = remoteDebugLogger
        this.liveLogger = liveLogger
    }

    override fun error(tag: String, message: String, e: Throwable?) {
        // Only the console copy gets TAG_PREFIX; the remote logger receives the bare tag.
        consoleLogger?.error(TAG_PREFIX + tag, message, e)
        if (debugEnabled) {
            remoteDebugLogger?.error(tag, message, e)
        }
    }

    override fun warn(tag: String, message: String) {
        consoleLogger?.warn(TAG_PREFIX + tag, message)
        if (debugEnabled) {
            remoteDebugLogger?.warn(tag, message)
        }
    }

    override fun trace(tag: String, vararg data: Any?) {
        // The vararg array is spread, so the receiver sees each value as its own argument
        // rather than one array argument.
        consoleLogger?.trace(TAG_PREFIX + tag, *data)
        if (debugEnabled) {
            remoteDebugLogger?.trace(tag, *data)
        }
    }

    override fun debug(tag: String, message: String) {
        consoleLogger?.debug(TAG_PREFIX + tag, message)
        if (debugEnabled) {
            remoteDebugLogger?.debug(tag, message)
        }
    }

    override fun event(tag: String, vararg data: Any?) {
        consoleLogger?.event(TAG_PREFIX + tag, *data)
        if (debugEnabled) {
            remoteDebugLogger?.event(tag, *data)
        }
    }

    /**
     * Live variants ignore debugEnabled and always write to the live logger first, then to the
     * console.
     */
    fun warnLive(tag: String, message: String) {
        liveLogger?.warn(tag, message)
        consoleLogger?.warn(TAG_PREFIX + tag, message)
    }

    /**
     * Logger2 has no info level, so the message goes out as an event; extra, when given, follows it
     * as a second data item.
     */
    @JvmOverloads
    fun infoLive(tag: String, message: String, extra: Any? = null) {
        liveLogger?.event(tag, message, extra)
        consoleLogger?.event(TAG_PREFIX + tag, message, extra)
    }

    fun errorLive(tag: String, message: String, e: Throwable? = null) {
        // Routed through trace, so message and throwable arrive as plain data items.
        liveLogger?.trace(tag, message, e)
        consoleLogger?.trace(TAG_PREFIX + tag, message, e)
    }

    fun debugLive(tag: String, message: String) {
        liveLogger?.debug(tag, message)
        consoleLogger?.debug(TAG_PREFIX + tag, message)
    }

    fun eventLive(tag: String, vararg data: Any?) {
        liveLogger?.event(tag, *data)
        consoleLogger?.event(TAG_PREFIX + tag, *data)
    }

    /**
     * Has effect only when the live logger is a SelsaTiaLogger; any other type makes this a
     * no-op.
     */
    fun setLiveTag(tag: String?){
        (liveLogger as? SelsaTiaLogger)?.setTag(tag)
    }

    private const val TAG_PREFIX = "DLOG:"
}
