/*
 * Implements SettingsRepository by passing each call straight to SettingsService. No scheduler or
 * mapping is added here, so threading and error conversion are whatever the service's Singles
 * provide. The only reshaping is wrapping the flag in a request object, and the method names
 * differ from the service's in two places.
 */
package app.client.core.data.source.repository.settings

import app.inapp.event.InAppEventBus
import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.account.dto.ChangeEmailResponseDto
import uk.co.valroro.disciple.core.service.settings.SettingsService
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayEmailRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.ChangeDisplayNameResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationEnabledDto

/**
 * SettingsRepository over SettingsService (ApiModule.settingsStore hands it the app's event bus too);
 * the service already turns transport errors into Result.Failure.
 */
class SettingsRepositoryImpl(
    private val actionDispatcher: InAppEventBus,
    private val settingsService: SettingsService
) : SettingsRepository {

    override fun retrieveNotificationBlocksResponse(): Single<Result<BasicError, NotificationBlocksResponseDto>> =
        settingsService.retrieveNotificationBlocksResponse()

    override fun updateNotificationBlocks(notificationBlocksRequest: NotificationBlocksRequestDto): Single<Result<BasicError, Response<ResponseBody>>> =
        settingsService.updateNotificationBlocks(notificationBlocksRequest)

    /**
     * The Boolean is wrapped in NotificationEnabledDto because the service call takes a request
     * object.
     */
    override fun saveFlag(notificationsEnabled: Boolean): Single<Result<BasicError, Response<ResponseBody>>> =
        settingsService.setNotificationFlag(NotificationEnabledDto(notificationsEnabled))

    /**
     * updateEmail maps onto the service's changeDisplayEmail, passing the request unchanged.
     */
    override fun updateEmail(request: ChangeDisplayEmailRequestDto): Single<Result<BasicError, ChangeEmailResponseDto>> =
        settingsService.changeDisplayEmail(request)

    /**
     * Passed straight through, so the shape of the server's rejection described on the interface
     * comes from the service.
     */
    override fun changeDisplayName(request: ChangeDisplayNameRequestDto): Single<Result<BasicError, ChangeDisplayNameResponseDto>> =
        settingsService.changeDisplayName(request)
}
