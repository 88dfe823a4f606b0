/*
 * Records how many replies a response carried as the highlight's nextPageCount and returns that
 * same highlight. When valueOrNull or the list is null it stores 0, so 3 replies set 3.
 */
package app.comments.loader

import app.comments.model.CommentHighlight
import app.resources.result.Result
import app.resources.result.valueOrNull
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentRepliesResponseDto

class ReplyCountUpdater(private val highlight: CommentHighlight) : Function<Result<BasicError, CommentRepliesResponseDto>, CommentHighlight> {
    override fun apply(t: Result<BasicError, CommentRepliesResponseDto>): CommentHighlight {
        highlight.nextPageCount = t.valueOrNull()?.replies?.size ?: 0
        return highlight
    }
}
