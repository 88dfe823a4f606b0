/*
 * Declares the calls that read and change account settings on the server. Every call returns a
 * Single holding a Result with BasicError as its failure side. Notification blocks can be read and
 * replaced, a notifications-enabled flag can be saved, and the e-mail address and display name can
 * be changed. The update calls that return a raw Response leave it to the caller to inspect the
 * reply.
 */
package app.client.core.data.source.repository.settings

import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.account.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto

/**
 * The account's settings on the server: notification blocks, the device's push switch and the
 * e-mail address. One interface under many names: the app.disciple.client.data.core.repository.settings,
 * uk.co.valroro.data.repository.core.settings, app.repository.settings, app.core.repository.settings,
 * app.core.data.repository.settings, app.android.client.data.core.repository.settings and
 * app.mobile.main.common.kernel.data.settings imports point here.
 */
interface SettingsRepository {
    /**
     * Reads the current notification blocks.
     */
    fun retrieveNotificationBlocksResponse(): Single<Result<BasicError, NotificationBlocksResponseDto>>

    /**
     * Replaces the blocks with the given request and returns the raw reply.
     */
    fun updateNotificationBlocks(notificationBlocksRequest: NotificationBlocksRequestDto): Single<Result<BasicError, Response<ResponseBody>>>

    /**
     * Sends only the enabled flag; the reply is returned raw.
     */
    fun saveFlag(notificationsEnabled: Boolean): Single<Result<BasicError, Response<ResponseBody>>>

    /**
     * Sends the new e-mail request and returns the server's change response.
     */
    fun updateEmail(request: ChangeDisplayEmailRequestDto): Single<Result<BasicError, ChangeEmailResponseDto>>

    /** A rejection by the server arrives as a success whose error holds a (title, message) pair. */
    fun changeDisplayName(request: ChangeDisplayNameRequestDto): Single<Result<BasicError, ChangeDisplayNameResponseDto>>
}
