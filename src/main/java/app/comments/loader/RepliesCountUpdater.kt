/*
 * Records how many replies a response carried as previousPageCount on the shared
 * CommentsElementsResponse, which is changed in place and returned. When valueOrNull or the list
 * is null it stores 0, so 4 replies set 4.
 */
package app.comments.loader

import app.comments.model.CommentsElementsResponse
import app.resources.result.Result
import app.resources.result.valueOrNull
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto

class RepliesCountUpdater(private val response: CommentsElementsResponse) : Function<Result<BasicError, CommentRepliesResponseDto>, CommentsElementsResponse> {
    override fun apply(t: Result<BasicError, CommentRepliesResponseDto>): CommentsElementsResponse {
        response.previousPageCount = t.valueOrNull()?.replies?.size ?: 0
        return response
    }
}
