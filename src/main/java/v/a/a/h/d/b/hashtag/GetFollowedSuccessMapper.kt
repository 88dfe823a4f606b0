/*
 * Wraps the followed-hashtags response DTO unchanged in Result.Success. Paired with
 * GetFollowedErrorMapper, it lets the stream emit one Result type whether the call succeeds or
 * fails.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import app.resources.result.Result

object GetFollowedSuccessMapper : Function<HashTagFollowingResponseDto, Result<BasicError, HashTagFollowingResponseDto>> {
    override fun apply(response: HashTagFollowingResponseDto): Result<BasicError, HashTagFollowingResponseDto> = Result.Success(response)
}
