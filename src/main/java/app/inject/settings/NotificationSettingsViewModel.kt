package app.inject.settings

import f.q.u_2
import f.q.c0
import l.c.n.a
import io.reactivex.functions.Consumer
import s.t_2
import p.g0
import app.resources.result.Result
import app.repository.settings.SettingsRepository
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksRequestDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto

/**
 * Call clearDisposables when the screen goes away; requests still running then are dropped and
 * their results never reach the LiveData.
 */
class NotificationSettingsViewModel(
    private val settingsRepository: SettingsRepository
) : c0() {

    val notificationBlocksLiveData = u_2<NotificationBlocksResponseDto>()

    private var disposables: a = a()

    /**
     * The container is replaced after clearing so later load and update calls can still be added.
     */
    fun clearDisposables() {
        disposables.e()
        disposables = a()
    }

    fun loadNotificationBlocks() {
        // Only successful results reach the LiveData; on failure observers keep the last value or
        // get none.
        disposables.b(
            settingsRepository.retrieveNotificationBlocksResponse()
                .P(Consumer { result ->
                    result.fold({
                        // errors are ignored
                    }, {
                        notificationBlocksLiveData.l(it)
                    })
                })
        )
    }

    fun updateNotificationBlocks(notificationBlocks: NotificationBlocksDto) {
        // Success and failure are both discarded, so the caller never learns whether the update
        // was saved.
        disposables.b(
            settingsRepository
                .updateNotificationBlocks(NotificationBlocksRequestDto(notificationBlocks))
                .P(updateResultConsumer)
        )
    }

    /**
     * Declared after the method that uses it, which is fine because it is only read once that
     * method is called after construction.
     */
    private val updateResultConsumer = Consumer<Result<BasicError, t_2<g0>>> { result ->
        result.fold({
            // errors are ignored
        }, {
            // nothing to do on success
        })
    }
}
