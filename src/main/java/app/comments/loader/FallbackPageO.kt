/*
 * The throwable is ignored. Every call builds a new response around a new empty list, rather than
 * reusing one.
 */
package app.comments.loader

import app.comments.model.CommentsElementsResponse
import io.reactivex.functions.Function

// Empty page returned when loading fails.
object FallbackPageO : Function<Throwable, CommentsElementsResponse> {
    override fun apply(it: Throwable): CommentsElementsResponse {
        return CommentsElementsResponse(arrayListOf())
    }
}
