/*
 * Sends analytics events through AnalyticsDataSource and returns nothing to the caller. The typed
 * path forwards the event's name and resource type. The other two paths stamp the EventDto with a
 * random id, add the token, endpoint and user id from AppRepository and AccountService2, and wrap
 * that one event in a SendAnalyticsDataDto. Each request runs on the io scheduler and its
 * subscription is not kept, so nothing can await or cancel it.
 */
package uk.co.valroro.disciple.core.repository.analytics

import app.logging.LogHub
import app.list.EitherErrors
import app.resources.result.Result
import app.core.service.analytics.AnalyticsDataSource
import account.auth.AccountService2
import uk.co.valroro.disciple.core.repository.analytics.model.EventType
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto
import java.util.UUID

class AnalyticsRepositoryImpl(
    val analyticsService: AnalyticsDataSource,
    val appRepository: AppRepository,
    val accountRepository: AccountService2
) : AnalyticsRepository {

    val TAG = AnalyticsRepositoryImpl::class.java.name

    override fun sendAnalyticsEvent(event: EventType, resourceId: String, options: Map<String, String?>?) {
        analyticsService.sendAnalyticsEvent(
            name = event.value,
            resourceType = event.resourceType.value,
            resourceId = resourceId,
            options = options
        ).onErrorReturn {
            // Turns any error into a Result.Failure value so the success consumer below runs;
            // subscribe is given no error consumer, so without this RxJava would route the error
            // to its global error handler.
            Result.Failure(EitherErrors.fromThrowable(it))
        }.observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe { _ ->
            LogHub.error("TAG", "Event sent")
        }
    }

    override fun sendEvent(sessionId: String, param: EventDto, versionName: String, platformVersion: String) {

        val eventUuid = UUID.randomUUID().toString()
        // Mutates the caller's object: any id already set is replaced by a new random UUID on
        // every call.
        param.id = eventUuid

        val token = appRepository.analyticsId()
        val url = appRepository.analyticsUrl()
        val account = accountRepository.getAccount2()
        // With no signed-in account the event is still sent, with an empty user id.
        val userId = account?.id ?: ""
        // Also overwrites any existing "session" attribute on the caller's EventDto.
        param.attributes["session"] = sessionId

        val dto = SendAnalyticsDataDto(
            token,
            userId,
            versionName,
            platformVersion,
            "android",
            listOf(param)
        )

        analyticsService.sendEvent(url, dto)
            .onErrorReturn {
                Result.Failure(EitherErrors.fromThrowable(it))
            }.observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe { _ ->
                LogHub.error(TAG, "Event sent")
            }
    }

    /**
     * Same flow as sendEvent, except that no session attribute is added to the event.
     */
    override fun sendEventWithoutId(
        param: EventDto,
        versionName: String,
        platformVersion: String
    ) {

        val eventUuid = UUID.randomUUID().toString()
        param.id = eventUuid

        val token = appRepository.analyticsId()
        val url = appRepository.analyticsUrl()
        val account = accountRepository.getAccount2()
        val userId = account?.id ?: ""

        val dto = SendAnalyticsDataDto(
            token,
            userId,
            versionName,
            platformVersion,
            "android",
            listOf(param)
        )

        analyticsService.sendEvent(url, dto)
            .onErrorReturn {
                Result.Failure(EitherErrors.fromThrowable(it))
            }.observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe { _ ->
                LogHub.error(TAG, "Event sent")
            }
    }
}
