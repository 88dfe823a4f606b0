/*
 * Converts an error from fetching followed hashtags into a Failure whose BasicError has code -1,
 * the throwable's localized message (an empty string if null) and the throwable itself.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashTagFollowingResponseDto
import app.resources.result.Result

object GetFollowedErrorMapper : Function<Throwable, Result<BasicError, HashTagFollowingResponseDto>>  {
    override fun apply(throwable: Throwable): Result<BasicError, HashTagFollowingResponseDto> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))
}
