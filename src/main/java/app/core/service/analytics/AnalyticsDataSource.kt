/*
 * Sends analytics in two shapes. sendLegacyEvent reports an event type against a resource, and
 * sendEvent posts a DTO to the given url. The default sendAnalyticsEvent adapts nullable option
 * maps to the legacy call: options {a=1, b=null} are sent as {a=1}, and a null map stays null
 * instead of becoming empty.
 */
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
    /**
     * redirectParams may be null; the event, resource type and resource id are required.
     */
    fun sendLegacyEvent(eventType: String, resourceType: String, resourceId: String, redirectParams: Map<String, String>?): Single<Result<BasicError, ResponseBody>>
    /**
     * Both calls answer with the raw ResponseBody wrapped in a Result, so callers receive the body
     * unparsed.
     */
    fun sendEvent(url: String, analyticsDataDto: SendAnalyticsDataDto): Single<Result<BasicError, ResponseBody>>

    /**
     * A legacy event under the names AnalyticsRepositoryImpl passes; options with a null value
     * are left out of the query.
     */
    fun sendAnalyticsEvent(name: String, resourceType: String, resourceId: String, options: Map<String, String?>?): Single<Result<BasicError, ResponseBody>> =
        sendLegacyEvent(name, resourceType, resourceId, options?.let { o -> o.mapNotNull { (k, v) -> v?.let { k to it } }.toMap() })
}
