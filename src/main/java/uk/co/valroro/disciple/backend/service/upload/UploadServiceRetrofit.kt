/*
 * Declares a single Retrofit POST, sent with no body, that returns S3 upload parameters as an
 * RxJava Single, so the request goes out only when subscribed.
 */
package uk.co.valroro.disciple.backend.service.upload

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.POST
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto

interface UploadServiceRetrofit {
    @POST("/api/v1/federated_credentials")
    fun retrieveUploadParameters(): Single<S3UploadParametersDto>

    companion object {

        fun create(retrofit: Retrofit): UploadServiceRetrofit = retrofit.create(UploadServiceRetrofit::class.java)
    }
}
