/*
 * Error branch of fold in CommentCreatedMapper. It emits the BasicError as one Failure, matching
 * the success branch's Observable type.
 */
package app.comments.loader

import app.resources.result.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object ReplyErrorToLeft : (BasicError) -> Observable<Result<BasicError, CreateCommentResponseV2>> {
    override fun invoke(error: BasicError): Observable<Result<BasicError, CreateCommentResponseV2>> =
        Observable.just(Result.Failure(error))
}
