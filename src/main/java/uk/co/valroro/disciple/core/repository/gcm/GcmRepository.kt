/*
 * Contract for registering this device for push; the result holds either a BasicError or the raw
 * HTTP response.
 */
package uk.co.valroro.disciple.core.repository.gcm

import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Push registration as GcmRegistrar asks for it: the device id, the token's kind and the token.
 */
interface GcmRepository {
    /**
     * token is nullable, so a registration may be sent without one.
     */
    fun registerForPush(deviceId: String, type: String, token: String?): Single<Result<BasicError, Response<ResponseBody>>>
}
