/*
 * Adapts push registration to the GcmService interface: the request DTO goes unchanged to
 * GcmServiceRetrofit, and toEither converts the resulting Retrofit Single into a Single of Result
 * carrying the raw Response.
 */
package app.backend.gcm

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import app.resources.result.Result
import app.video.endpoint.setupRetrofitEndpoint as toEither
import uk.co.valroro.disciple.backend.service.gcm.GcmServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.gcm.GcmService
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

class RetrofitGcmService(private val retrofit: GcmServiceRetrofit) : GcmService {
    override fun registerForPush(request: RegisterForPushDto): Single<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.registerForPush(request).toEither()
    }
}
