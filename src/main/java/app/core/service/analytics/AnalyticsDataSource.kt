package app.core.service.analytics

import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

/**
 * Sends tracking events to the server (AnalyticsRemoteSource). One interface under two names:
 * app.resources.domain.service.analytics imports it too.
 */
interface AnalyticsDataSource {
    fun sendLegacyEvent(eventType: String, resourceType: String, resourceId: String, redirectParams: Map<String, String>?): Single<Result<BasicError, ResponseBody>>
    fun sendEvent(url: String, analyticsDataDto: SendAnalyticsDataDto): Single<Result<BasicError, ResponseBody>>
}
