package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import app.client.main.layers.domain.result.toEitherBasicError
import app.client.main.layers.domain.result.Result

/**
 * Fetch-URL errors are converted by toEitherBasicError, so their codes can differ from the hashtag
 * mappers' fixed -1.
 */
object FetchUrlErrorMapper : Function<Throwable, Result<BasicError, FetchLiveStreamUrlResponseDto>> {
    override fun apply(throwable: Throwable): Result<BasicError, FetchLiveStreamUrlResponseDto> = throwable.toEitherBasicError()
}
