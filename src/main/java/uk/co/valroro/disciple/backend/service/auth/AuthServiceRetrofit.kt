/*
 * Declares the session refresh call: secretId fills the path, secret and refreshToken travel as
 * query parameters, and the reply is a LoginResponseDto.
 */
package uk.co.valroro.disciple.backend.service.auth

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import uk.co.valroro.disciple.core.service.account.dto.LoginResponseDto

interface AuthServiceRetrofit {
    /**
     * The body argument is serialized by the Retrofit instance's converter, and the refresh data
     * itself travels outside it.
     */
    @POST("/api/v1/sessions/{secret_id}/refresh")
    fun refreshSession(@Path("secret_id") secretId: String,
                       @Query("secret") secret: String,
                       @Query("refresh_token") refreshToken: String,
                       @Body dummy: Any): Single<LoginResponseDto>

    companion object {
        fun create(retrofit: Retrofit): AuthServiceRetrofit = retrofit.create(AuthServiceRetrofit::class.java)
    }
}
