/*
 * Adapts a Kotlin no-argument lambda to Runnable, calling it on run.
 */
package app.livechat

class Function0Runnable internal constructor(private val action: () -> Unit) : Runnable {
    override fun run() = action()
}
