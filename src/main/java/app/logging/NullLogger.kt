/*
 * Logger2 whose every method does nothing, so it can fill a required logger slot, such as an
 * argument to LogHub.install, without output.
 */
package app.logging

class NullLogger : Logger2 {
    override fun error(tag: String, error: String, e: Throwable?) { }
    override fun warn(tag: String, message: String) { }
    override fun trace(tag: String, vararg data: Any?) { }
    override fun debug(tag: String, message: String) { }
    override fun event(tag: String, vararg data: Any?) { }
}
