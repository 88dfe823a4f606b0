/*
 * Wraps the NotificationBlockResponseDto fetched for a post in Result.Success, giving
 * getPostNotificationBlock the same Result type on both paths.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.NotificationBlockResponseDto

class GetPostNotificationBlockSuccessMapper: Function<NotificationBlockResponseDto, Result<BasicError, NotificationBlockResponseDto>> {
    companion object {
        val instance = GetPostNotificationBlockSuccessMapper()
    }

    /**
     * No field of the response is checked, so whatever the service returns counts as success.
     */
    override fun apply(response: NotificationBlockResponseDto): Result<BasicError, NotificationBlockResponseDto> {
        return Result.Success(response)
    }

}
