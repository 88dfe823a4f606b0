/*
 * Adapts a Kotlin function to an RxJava Consumer, casting each value to T without a check.
 */
package app.comment.ui

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(val action: (T) -> Unit) : Consumer<T> {
    override fun accept(it: T?) {
        return action.invoke(it as T)
    }
}
