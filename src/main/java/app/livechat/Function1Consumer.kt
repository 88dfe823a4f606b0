/*
 * Adapts a one-argument Kotlin lambda to an RxJava 2 Consumer.
 */
package app.livechat

import io.reactivex.functions.Consumer

class Function1Consumer<T> internal constructor(private val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = callback(t)
}
