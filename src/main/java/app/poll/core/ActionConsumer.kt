package app.poll.core

import l.c.p.d

/**
 * Adapts a Kotlin lambda to the d interface, passing each accepted value straight through.
 */
class ActionConsumer(
    val action: ((t: Any?) -> Unit)
) : d<Any?> {
    override fun accept(obj: Any?) {
        action.invoke(obj)
    }
}
