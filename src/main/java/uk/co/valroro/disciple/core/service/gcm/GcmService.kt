/*
 * Declares the one call that sends a device's push registration to the server, as an RxJava
 * Single.
 */
package uk.co.valroro.disciple.core.service.gcm

import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

/**
 * Registers the device's push token with the server (RetrofitGcmService).
 */
interface GcmService {
    /**
     * The Result holds either a BasicError or the raw HTTP response with its unparsed body.
     */
    fun registerForPush(request: RegisterForPushDto): Single<Result<BasicError, Response<ResponseBody>>>
}
