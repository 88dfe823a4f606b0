/*
 * Converts an error from a hashtag search into a Failure holding a BasicError with code -1, the
 * throwable's localized message (or an empty string when it is null), and the throwable.
 */
package v.a.a.h.d.b.hashtag

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.hashtag.dto.HashtagSearchResponseDto
import app.resources.result.Result

object SearchErrorMapper : Function<Throwable, Result<BasicError, HashtagSearchResponseDto>>  {
    override fun apply(throwable: Throwable): Result<BasicError, HashtagSearchResponseDto> =
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))
}
