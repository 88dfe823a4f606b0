/*
 * Fetches sticker packs on the io scheduler and maps the response with StickerPackResponseMapper.
 * Any error in the chain becomes a Result through ErrorMapper, so subscribers get a value instead
 * of a failure.
 */
package app.stickers2

import app.resources.result.Result
import app.core.service.stickers.StickersDataSource
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack

class StickerPackRepository(val stickersService: StickersDataSource) : StickerPackSource {
    
    override val stickerPacks: Single<Result<BasicError, List<StickerPack>>>
        get() = stickersService.stickerPacks
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map(StickerPackResponseMapper)
            .onErrorReturn(ErrorMapper)
}
