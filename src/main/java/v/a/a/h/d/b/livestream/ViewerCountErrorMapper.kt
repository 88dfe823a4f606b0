/*
 * Converts an error from posting the viewer count into a Result by delegating to
 * toEitherBasicError. It is the only source of a Failure for that call.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.toEitherBasicError
import app.resources.result.Result

object ViewerCountErrorMapper : Function<Throwable, Result<BasicError, Boolean>> {
    override fun apply(throwable: Throwable): Result<BasicError, Boolean> = throwable.toEitherBasicError()
}
