package app.comments.loader

import app.comments.model.CommentsElementsResponse

// Empty page returned when loading fails.
object FallbackPageQ : l.c.p.f_2<Throwable, CommentsElementsResponse> {
    /**
     * Replaces any error with an empty page.
     */
    override fun apply(it: Throwable) = CommentsElementsResponse(arrayListOf())
}
