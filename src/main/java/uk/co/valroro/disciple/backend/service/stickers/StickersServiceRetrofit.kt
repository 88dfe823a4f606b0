/*
 * Declares the request that fetches sticker packs. create builds it from a supplied Retrofit that
 * can adapt calls to Single.
 */
package uk.co.valroro.disciple.backend.service.stickers

import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

interface StickersServiceRetrofit {

    @GET("/api/v1/sticker_packs")
    fun getStickerPacks(): Single<StickerPackResponseDto>

    companion object {

        fun create(retrofit: Retrofit): StickersServiceRetrofit =
                retrofit.create(StickersServiceRetrofit::class.java)
    }
}
