package app.analytics

import app.resources.result.Result
import app.core.service.analytics.AnalyticsDataSource
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import uk.co.valroro.disciple.backend.service.analytics.AnalyticsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.analytics.dto.SendAnalyticsDataDto

class AnalyticsRemoteSource(private val retrofit: AnalyticsServiceRetrofit) : AnalyticsDataSource {

    /**
     * A null redirectParams sends no extra parameters; an empty string is appended as the final
     * argument.
     */
    override fun sendLegacyEvent(eventType: String, resourceType: String, resourceId: String, redirectParams: Map<String, String>?): Single<Result<BasicError, ResponseBody>> {
        return retrofit.sendEventOld(eventType, resourceType, resourceId, redirectParams.orEmpty(), "")
                .map(ResponseMapper)
    }

    /**
     * The response body is mapped by AvatarResponseMapper, so the Success value holds it.
     */
    override fun sendEvent(url: String, analyticsDataDto: SendAnalyticsDataDto): Single<Result<BasicError, ResponseBody>> {
        return retrofit.sendEvent(url, analyticsDataDto)
                .map(AvatarResponseMapper)
    }

    /**
     * Wraps the response body in a Success.
     */
    object AvatarResponseMapper : Function<ResponseBody, Result<BasicError, ResponseBody>> {
        override fun apply(it: ResponseBody): Result<BasicError, ResponseBody> {
            return Result.Success(it)
        }
    }

    /**
     * Likewise wraps the response body in a Success; an HTTP error status fails the call.
     */
    object ResponseMapper : Function<ResponseBody, Result<BasicError, ResponseBody>> {
        override fun apply(it: ResponseBody): Result<BasicError, ResponseBody> {
            return Result.Success(it)
        }
    }
}
