/*
 * Wraps a loaded WallPost as the only PostItem of a CommentsElementsResponse, passing null as the
 * second argument. A null from valueOrNull makes !! throw NullPointerException.
 */
package app.comments.loader

import app.comments.model.CommentListItem
import app.comments.model.CommentsElementsResponse
import app.posts.feed.WallPost
import app.resources.result.Result
import app.resources.result.valueOrNull
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object SingleReplyToResponse : Function<Result<BasicError, WallPost>, CommentsElementsResponse> {
    override fun apply(it: Result<BasicError, WallPost>): CommentsElementsResponse =
            CommentsElementsResponse(listOf(CommentListItem.PostItem(it.valueOrNull()!!)), null)
}
