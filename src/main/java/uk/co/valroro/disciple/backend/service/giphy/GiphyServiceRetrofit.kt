package uk.co.valroro.disciple.backend.service.giphy

import l.c.g_2
import retrofit2.Retrofit
import s.a0.GET
import s.a0.Url
import uk.co.valroro.disciple.core.service.giphy.dto.GiphySearchResultDto

internal interface GiphyServiceRetrofit {

    /**
     * Both calls take a complete URL, so query parameters and host must already be built into the
     * string.
     */
    @GET
    fun search(@Url url: String): g_2<GiphySearchResultDto>

    @GET
    fun trending(@Url url: String): g_2<GiphySearchResultDto>

    companion object {
        fun create(retrofit: Retrofit): GiphyServiceRetrofit = retrofit.create(GiphyServiceRetrofit::class.java)
    }
}
