/*
 * The Throwable is stored as the exception of a new BasicError. A stream error can then travel on
 * as an ordinary Failure value.
 */
package app.comments.loader

import app.resources.result.Result
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Turns a Throwable into a Result.Failure
 */
object ErrorToBasicError : Function<Throwable, Result<BasicError, CreateCommentResponseV2>> {
    override fun apply(t: Throwable): Result<BasicError, CreateCommentResponseV2> = Result.Failure(BasicError(exception = t))
}
