/*
 * Wraps the hashtag search response DTO unchanged in Result.Success, giving the search Single the
 * same Result type that SearchErrorMapper produces on failure.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto
import app.resources.result.Result

object SearchSuccessMapper : Function<HashtagSearchResponseDto, Result<BasicError, HashtagSearchResponseDto>> {
    override fun apply(response: HashtagSearchResponseDto): Result<BasicError, HashtagSearchResponseDto> = Result.Success(response)
}
