/*
 * Exposes a screen's notification blocks through LiveData, loading them from SettingsRepository
 * and sending edited blocks back. Every repository subscription is held in one shared
 * CompositeDisposable until clearDisposables cancels them. Each result is folded: failures are
 * dropped silently, a successful load is posted to notificationBlocksLiveData, and a successful
 * update changes nothing here.
 */
package app.inject.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import retrofit2.Response
import okhttp3.ResponseBody
import app.resources.result.Result
import app.client.core.data.source.repository.settings.SettingsRepository
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto

class NotificationSettingsViewModel(
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    /**
     * postValue lets the result arrive on any thread; observers receive the latest posted value on
     * the main thread.
     */
    val notificationBlocksLiveData = MutableLiveData<NotificationBlocksResponseDto>()

    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Cancels every pending load or update; a fresh container is assigned so later add calls keep
     * working.
     */
    fun clearDisposables() {
        disposables.clear()
        disposables = CompositeDisposable()
    }

    fun loadNotificationBlocks() {
        disposables.add(
            settingsRepository.retrieveNotificationBlocksResponse()
                .subscribe(Consumer { result ->
                    result.fold({
                        // errors are ignored
                    }, {
                        // Only the success branch reaches observers, so a failed load leaves any
                        // earlier value in place.
                        notificationBlocksLiveData.postValue(it)
                    })
                })
        )
    }

    fun updateNotificationBlocks(notificationBlocks: NotificationBlocksDto) {
        disposables.add(
            settingsRepository
                .updateNotificationBlocks(NotificationBlocksRequestDto(notificationBlocks))
                .subscribe(updateResultConsumer)
        )
    }

    /**
     * Subscribing to an update keeps the request alive until it finishes or clearDisposables runs,
     * but neither outcome has any effect.
     */
    private val updateResultConsumer = Consumer<Result<BasicError, Response<ResponseBody>>> { result ->
        result.fold({
            // errors are ignored
        }, {
            // nothing to do on success
        })
    }
}
