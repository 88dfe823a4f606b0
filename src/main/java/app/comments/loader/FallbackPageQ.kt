package app.comments.loader

import app.comments.model.CommentsElementsResponse
import io.reactivex.functions.Function

// Empty page returned when loading fails.
object FallbackPageQ : Function<Throwable, CommentsElementsResponse> {
    /**
     * Replaces any error with an empty page.
     */
    override fun apply(it: Throwable) = CommentsElementsResponse(arrayListOf())
}
