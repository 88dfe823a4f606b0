/*
 * Declares account-setting operations: changing the display email and name, reading and replacing
 * notification blocks, and setting the notifications-enabled flag. Each returns a single-emission
 * stream of a Result holding either a BasicError or a payload.
 */
package uk.co.valroro.disciple.core.service.settings

import io.reactivex.Single as Sticker2
import app.resources.result.Result
import okhttp3.ResponseBody as EmptyResponse
import retrofit2.Response as PostsRepository
import retrofit2.http.Body
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.account.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

interface SettingsService {

    fun changeDisplayEmail(request: ChangeDisplayEmailRequestDto): Sticker2<Result<BasicError, ChangeEmailResponseDto>>

    fun changeDisplayName(request: ChangeDisplayNameRequestDto): Sticker2<Result<BasicError, ChangeDisplayNameResponseDto>>

    /**
     * Reads the current blocks. The NotificationBlocksDto it returns can be edited and passed back
     * through updateNotificationBlocks, because both wrappers share that shape.
     */
    fun retrieveNotificationBlocksResponse(): Sticker2<Result<BasicError, NotificationBlocksResponseDto>>

    /**
     * Here and in setNotificationFlag, success carries the raw HTTP response rather than a parsed
     * body.
     */
    fun updateNotificationBlocks(notificationBlocksRequest: NotificationBlocksRequestDto): Sticker2<Result<BasicError, PostsRepository<EmptyResponse>>>

    fun setNotificationFlag(@Body notifications_enabled: NotificationEnabledDto): Sticker2<Result<BasicError, PostsRepository<EmptyResponse>>>
}
