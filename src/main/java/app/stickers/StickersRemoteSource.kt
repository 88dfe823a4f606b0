/*
 * Loads sticker packs from the remote service and reports the outcome as a Result. The response
 * DTO is wrapped in Success. Any error from the call or the mapping is converted by
 * StickerPacksErrorMapper into a Failure, so subscribers receive a Failure item instead of an
 * error signal.
 */
package app.stickers

import app.list.EitherErrors
import app.resources.result.Result
import app.core.service.stickers.StickersDataSource
import io.reactivex.Single
import io.reactivex.functions.Function
import uk.co.valroro.disciple.backend.service.stickers.StickersServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

class StickersRemoteSource(private val retrofit: StickersServiceRetrofit) : StickersDataSource {

    override fun getStickerPacks(): Single<Result<BasicError, StickerPackResponseDto>> {
        return retrofit.getStickerPacks()
                .map(StickerPacksMapper)
                .onErrorReturn(StickerPacksErrorMapper)
    }

    object StickerPacksMapper : Function<StickerPackResponseDto, Result<BasicError, StickerPackResponseDto>> {
        override fun apply(it: StickerPackResponseDto): Result<BasicError, StickerPackResponseDto> {
            return Result.Success(it)
        }
    }

    object StickerPacksErrorMapper : Function<Throwable, Result<BasicError, StickerPackResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, StickerPackResponseDto> {
            // Unlike the startup source, the BasicError is not built inline here; its content
            // comes entirely from EitherErrors.fromThrowable.
            return Result.Failure(EitherErrors.fromThrowable(it))
        }
    }
}
