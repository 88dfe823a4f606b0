/*
 * Converts an error from fetching a live stream URL into a Result by delegating entirely to the
 * toEitherBasicError extension, which decides how the BasicError is built.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import app.resources.result.toEitherBasicError
import app.resources.result.Result

object FetchUrlErrorMapper : Function<Throwable, Result<BasicError, FetchLiveStreamUrlResponseDto>> {
    override fun apply(throwable: Throwable): Result<BasicError, FetchLiveStreamUrlResponseDto> = throwable.toEitherBasicError()
}
