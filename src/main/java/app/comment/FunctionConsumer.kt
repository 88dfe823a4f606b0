/*
 * Adapts a Kotlin lambda to an RxJava Consumer, forwarding each value, null included.
 */
package app.comment

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
