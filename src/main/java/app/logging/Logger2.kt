/*
 * Five-level logging contract; trace and event take free values, and error's throwable defaults to
 * null.
 */
package app.logging

interface Logger2 {
    fun error(tag: String, message: String, e: Throwable? = null)
    fun warn(tag: String, message: String)
    fun trace(tag: String, vararg data: Any?)
    fun debug(tag: String, message: String)
    fun event(tag: String, vararg data: Any?)
}
