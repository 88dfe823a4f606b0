/*
 * Turns each Logger2 call into one text line for a LiveStreamLogger, always passing the fixed
 * liveStream flag. Every level sends the tag stored by setTag, not the tag argument; the non-error
 * levels put the argument tag at the start of the text instead.
 */
package app.logging

import java.io.PrintWriter
import java.io.StringWriter

class SelsaTiaLogger(
    private val selsaTiaLogger: LiveStreamLogger,
    private val liveStream: Boolean
) : Logger2 {

    override fun error(tag: String, message: String, e: Throwable?) {
        val throwable = if (e != null) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            e.printStackTrace(pw)
            sw.toString()
            } else {
            ""
        }
        // With no throwable the text still ends in the separator, e.g. "failed | ", and the tag
        // argument is dropped entirely here.
        selsaTiaLogger.logLiveStream(this.tag, "$message | $throwable", liveStream)
    }

    override fun warn(tag: String, message: String) {
        selsaTiaLogger.logLiveStream(this.tag, "$tag $message", liveStream)
    }

    override fun trace(tag: String, vararg data: Any?) {
        // Null items print as "null": tag "A" with data ("x", 3, null) gives "A x 3 null".
        selsaTiaLogger.logLiveStream(this.tag, "$tag ${data.map { (it as? String) ?: it?.toString() }.joinToString(" ")}", liveStream)
    }

    override fun debug(tag: String, message: String) {
        selsaTiaLogger.logLiveStream(this.tag, "$tag $message", liveStream)
    }

    override fun event(tag: String, vararg data: Any?) {
        selsaTiaLogger.logLiveStream(this.tag, "$tag ${data.map { (it as? String) ?: it?.toString() }.joinToString(" ")}", liveStream)
    }

    /**
     * Stays null until setTag is called, such as through LogHub.setLiveTag.
     */
    private var tag: String? = null
    fun setTag(tag: String?){
        this.tag = tag
    }
}
