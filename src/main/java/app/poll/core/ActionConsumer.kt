/*
 * Adapts a Kotlin lambda to an RxJava Consumer, forwarding every value, null included.
 */
package app.poll.core

import io.reactivex.functions.Consumer

class ActionConsumer(
    val action: ((t: Any?) -> Unit)
) : Consumer<Any?> {
    override fun accept(obj: Any?) {
        action.invoke(obj)
    }
}
