package app.comments.loader

import app.comments.model.CommentsElementsResponse
import io.reactivex.functions.Function

// Empty page returned when loading fails.
object FallbackPageM : Function<Throwable, CommentsElementsResponse> {
    /**
     * Swallows any throwable and yields a page with no comments.
     */
    override fun apply(it: Throwable) = CommentsElementsResponse(arrayListOf())
}
