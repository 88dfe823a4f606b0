/*
 * Records how many comments a fetched page held on a CommentsElementsResponse given at
 * construction, and returns that same mutated instance rather than a copy.
 */
package app.comments.loader

import app.comments.model.CommentsElementsResponse
import app.resources.result.Result
import app.resources.result.successOrNull
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto

class CommentCountSetter(private val commentsResponse: CommentsElementsResponse) :
    io.reactivex.functions.Function<Result<BasicError, CommentsResponseDto?>, CommentsElementsResponse> {
    override fun apply(it: Result<BasicError, CommentsResponseDto?>): CommentsElementsResponse {
        val response = it.successOrNull()
        // A failed result, a null body or a null comments list all count as 0, so a page of 3
        // comments sets 3 and an error sets 0.
        val size = response?.comments?.size ?: 0
        return commentsResponse.apply {
            this.nextPageCount = size
        }
    }
}
