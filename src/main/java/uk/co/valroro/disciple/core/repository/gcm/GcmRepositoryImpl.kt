/*
 * Packs the three registration values into one DTO and hands it to the push service.
 */
package uk.co.valroro.disciple.core.repository.gcm

import app.resources.result.Result
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.gcm.GcmService
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

/**
 * Sends the registration through GcmService, off the main thread.
 */
class GcmRepositoryImpl(private val gcmService: GcmService) : GcmRepository {

    /**
     * subscribeOn(Schedulers.io()) runs the subscription, and so the request, on RxJava's IO pool;
     * callers need observeOn to receive the result on the main thread.
     */
    override fun registerForPush(deviceId: String, type: String, token: String?): Single<Result<BasicError, Response<ResponseBody>>> =
        gcmService.registerForPush(RegisterForPushDto(deviceId, type, token))
            .subscribeOn(Schedulers.io())
}
