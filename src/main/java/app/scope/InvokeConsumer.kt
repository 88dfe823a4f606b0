/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer by forwarding each value.
 */
package app.scope

import io.reactivex.functions.Consumer

class InvokeConsumer<T>(val function: Function1<T, Unit>) : Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
