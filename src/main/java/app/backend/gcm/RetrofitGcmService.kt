package app.backend.gcm

import app.resources.result.Result
import app.video.endpoint.setupRetrofitEndpoint as toEither
import l.c.g_2
import p.g0
import s.t_2
import uk.co.valroro.disciple.backend.service.gcm.GcmServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.gcm.GcmService
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

/**
 * Adapts the Retrofit push-registration call to the GcmService interface without changing the
 * request.
 */
class RetrofitGcmService(private val retrofit: GcmServiceRetrofit) : GcmService {
    override fun registerForPush(request: RegisterForPushDto): g_2<Result<BasicError, t_2<g0>>> {
        // The request DTO is passed through unchanged, and the result is converted by toEither.
        return retrofit.registerForPush(request).toEither()
    }
}
