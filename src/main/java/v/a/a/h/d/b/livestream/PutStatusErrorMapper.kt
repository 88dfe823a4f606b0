/*
 * Converts an error from setting a live stream to live into a Result by delegating to
 * toEitherBasicError, so setLiveStreamState reports the failure as a value.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto
import app.resources.result.toEitherBasicError
import app.resources.result.Result

object PutStatusErrorMapper : Function<Throwable, Result<BasicError, LiveStreamStatusResponseDto>> {
    override fun apply(throwable: Throwable): Result<BasicError, LiveStreamStatusResponseDto> = throwable.toEitherBasicError()
}
