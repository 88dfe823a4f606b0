/*
 * Wraps one value so that it is consumed only once, even though LiveData can deliver it
 * repeatedly.
 */
package app.bus

/**
 * A value that LiveData hands out once; imported also as app.Event, app.group.Event, app.ui.Event, app.mention.Event, app.events.Event, app.account.Event, uk.co.app.domain.Event and uk.co.valroro.domain.Event: one class.
 */
open class Event<out T>(private val content: T) {

    private var handled = false

    /**
     * Gives the content the first time only; later calls give null.
     */
    fun getContentIfNotHandled(): T? {
        // The flag flips on the first read, so only the first caller gets the content.
        if (handled) return null
        handled = true
        return content
    }
}
