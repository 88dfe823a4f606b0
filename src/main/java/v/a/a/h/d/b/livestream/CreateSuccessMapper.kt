/*
 * Wraps the create-live-stream response DTO unchanged in Result.Success, so the create Single
 * emits the same Result type whether the call succeeds or CreateErrorMapper handles a failure.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.livestream.dto.CreateLiveStreamV2ResponseDto
import app.resources.result.Result

object CreateSuccessMapper : Function<CreateLiveStreamV2ResponseDto, Result<BasicError, CreateLiveStreamV2ResponseDto>> {
    override fun apply(response: CreateLiveStreamV2ResponseDto): Result<BasicError, CreateLiveStreamV2ResponseDto> = Result.Success(response)
}
