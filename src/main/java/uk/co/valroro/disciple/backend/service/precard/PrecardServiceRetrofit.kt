/*
 * Declares the request asking the backend for a preview of an external link.
 */
package uk.co.valroro.disciple.backend.service.precard

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Single

interface PrecardServiceRetrofit {

    /**
     * The link is URL-encoded as one query value, so its own ? and & stay inside it. The raw
     * Response is left for the caller to parse.
     */
    @POST("/api/v2/external_links")
    fun getLinkPreview(
            @Body ignore: Any?,
            @Query("url") link: String
    ): Single<Response<ResponseBody>>

    companion object {

        fun create(retrofit: Retrofit): PrecardServiceRetrofit =
                retrofit.create(PrecardServiceRetrofit::class.java)
    }
}
