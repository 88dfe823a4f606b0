package app.comment.ui

import l.c.p.d

/**
 * Wraps a Kotlin lambda as a consumer; a null value is cast to T unchecked before the action runs.
 */
class FunctionConsumer<T>(val action: (T) -> Unit) : d<T> {
    override fun accept(it: T?) {
        return action.invoke(it as T)
    }
}
