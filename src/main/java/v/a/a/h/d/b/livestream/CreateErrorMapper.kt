/*
 * Converts an error from creating a live stream into a Result by delegating to the
 * toEitherBasicError extension. Unlike the hashtag mappers, it does not build the BasicError
 * itself.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import app.resources.result.toEitherBasicError
import app.resources.result.Result

object CreateErrorMapper : Function<Throwable, Result<BasicError, CreateLiveStreamV2ResponseDto>> {
    override fun apply(throwable: Throwable): Result<BasicError, CreateLiveStreamV2ResponseDto> = throwable.toEitherBasicError()
}
