/*
 * Adapts a Kotlin function to an RxJava Consumer by invoking it.
 */
package app.music.injection

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        function.invoke(t)
    }
}
