/*
 * Counts the comments in a fetched page into previousPageCount of the stored response, and returns
 * that same mutated object.
 */
package app.comments.loader

import app.comments.model.CommentsElementsResponse
import app.resources.result.Result
import app.resources.result.successOrNull
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto

class ReplyCountSetterO(private val commentsResponse: CommentsElementsResponse) :
    io.reactivex.functions.Function<Result<BasicError, CommentsResponseDto?>, CommentsElementsResponse> {
    override fun apply(it: Result<BasicError, CommentsResponseDto?>): CommentsElementsResponse {
        val response = it.successOrNull()
        // Falls back to 0 when the result failed or the body or its comments list is null, so 4
        // comments set 4.
        val size = response?.comments?.size ?: 0
        return commentsResponse.apply {
            this.previousPageCount = size
        }
    }
}
