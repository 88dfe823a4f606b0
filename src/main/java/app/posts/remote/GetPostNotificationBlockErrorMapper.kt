/*
 * Converts an error from fetching a post's notification block into Result.Failure typed on
 * NotificationBlockResponseDto, so getPostNotificationBlock always emits a Result.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto

class GetPostNotificationBlockErrorMapper: Function<Throwable, Result<BasicError, NotificationBlockResponseDto>> {
    companion object {
        val instance = GetPostNotificationBlockErrorMapper()
    }

    /**
     * Every throwable gets code -1, and the throwable itself is passed along with its message.
     */
    override fun apply(throwable: Throwable): Result<BasicError, NotificationBlockResponseDto> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
