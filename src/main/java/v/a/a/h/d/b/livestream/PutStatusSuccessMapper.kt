/*
 * Wraps the status DTO returned when a live stream is set live unchanged in Result.Success,
 * matching the type that PutStatusErrorMapper returns on failure.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.LiveStreamStatusResponseDto
import app.resources.result.Result

object PutStatusSuccessMapper : Function<LiveStreamStatusResponseDto, Result<BasicError, LiveStreamStatusResponseDto>> {
    override fun apply(response: LiveStreamStatusResponseDto): Result<BasicError, LiveStreamStatusResponseDto> = Result.Success(response)
}
