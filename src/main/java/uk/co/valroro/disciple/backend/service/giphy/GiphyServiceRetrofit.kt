/*
 * Retrofit client whose search and trending calls both take a complete request URL, so every query
 * parameter must already be in the string the caller passes.
 */
package uk.co.valroro.disciple.backend.service.giphy

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

interface GiphyServiceRetrofit {

    @GET
    fun search(@Url url: String): Single<GiphySearchResultDto>

    @GET
    fun trending(@Url url: String): Single<GiphySearchResultDto>

    companion object {
        fun create(retrofit: Retrofit): GiphyServiceRetrofit = retrofit.create(GiphyServiceRetrofit::class.java)
    }
}
