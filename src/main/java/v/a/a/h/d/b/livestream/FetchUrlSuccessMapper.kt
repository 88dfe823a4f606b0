/*
 * Wraps the fetched live stream URL DTO unchanged in Result.Success. Paired with
 * FetchUrlErrorMapper, it gives fetchLiveStreamUrl one Result type for both outcomes.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.FetchLiveStreamUrlResponseDto
import app.resources.result.Result

object FetchUrlSuccessMapper : Function<FetchLiveStreamUrlResponseDto, Result<BasicError, FetchLiveStreamUrlResponseDto>> {
    override fun apply(response: FetchLiveStreamUrlResponseDto): Result<BasicError, FetchLiveStreamUrlResponseDto> = Result.Success(response)
}
