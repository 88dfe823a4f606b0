/*
 * Error fallback: any Throwable becomes a CommentsElementsResponse with an empty list, and the
 * error is dropped.
 */
package app.comments.loader

import app.comments.model.CommentsElementsResponse
import io.reactivex.functions.Function

object EmptyListOnError : Function<Throwable, CommentsElementsResponse> {
    override fun apply(t: Throwable): CommentsElementsResponse = CommentsElementsResponse(arrayListOf())
}
