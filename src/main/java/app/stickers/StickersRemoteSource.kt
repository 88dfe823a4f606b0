package app.stickers

import app.list.EitherErrors
import app.resources.result.Result
import app.resources.domain.service.stickers.StickersDataSource
import l.c.g_2
import l.c.p.f_2
import uk.co.valroro.disciple.backend.service.stickers.StickersServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

class StickersRemoteSource(private val retrofit: StickersServiceRetrofit) : StickersDataSource {

    override fun getStickerPacks(): g_2<Result<BasicError, StickerPackResponseDto>> {
        return retrofit.getStickerPacks()
                .F(StickerPacksMapper)
                .L(StickerPacksErrorMapper)
    }

    object StickerPacksMapper : f_2<StickerPackResponseDto, Result<BasicError, StickerPackResponseDto>> {
        override fun apply(it: StickerPackResponseDto): Result<BasicError, StickerPackResponseDto> {
            return Result.Success(it)
        }
    }

    /**
     * All mapping of throwables to errors is left to EitherErrors.fromThrowable, so the error code
     * and message come from there.
     */
    object StickerPacksErrorMapper : f_2<Throwable, Result<BasicError, StickerPackResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, StickerPackResponseDto> {
            return EitherErrors.fromThrowable(it)
        }
    }
}
