/*
 * Adapts a one-argument Kotlin lambda to an RxJava 1 Action1.
 */
package app.livechat

import rx.functions.Action1

class Function1Action<T> internal constructor(private val callback: (T) -> Unit) : Action1<T> {
    override fun call(p1: T) = callback(p1)
}
