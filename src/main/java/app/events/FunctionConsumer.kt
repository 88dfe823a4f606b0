/*
 * Adapts a Kotlin function, such as a method reference, to RxJava's Consumer.
 */
package app.events

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(private val handler: (T) -> Unit): Consumer<T> {
    override fun accept(it: T) = handler(it)
}
