/*
 * Records how many comments a page response carried as the highlight's nextPageCount and returns
 * that same highlight. When valueOrNull or the list is null it stores 0, so 5 comments set 5.
 */
package app.comments.loader

import app.comments.model.CommentHighlight
import app.resources.result.Result
import app.resources.result.valueOrNull
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CommentsResponseDto

class CommentCountUpdater(private val highlight: CommentHighlight) : Function<Result<BasicError, CommentsResponseDto>, CommentHighlight> {
    override fun apply(t: Result<BasicError, CommentsResponseDto>): CommentHighlight {
        highlight.nextPageCount = t.valueOrNull()?.comments?.size ?: 0
        return highlight
    }
}
