/*
 * Error branch for Result.fold in CreateCommentMapper. It emits the BasicError as a single
 * Failure, so both fold branches return the same Observable type.
 */
package app.comments.loader

import app.resources.result.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.comments.dto.CreateCommentResponseDto

object ErrorToLeft : (BasicError) -> Observable<Result<BasicError, CreateCommentResponseDto>> {
    override fun invoke(error: BasicError): Observable<Result<BasicError, CreateCommentResponseDto>> =
        Observable.just(Result.Failure(error))
}
