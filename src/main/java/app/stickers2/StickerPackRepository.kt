package app.stickers2

import app.resources.result.Result
import app.service.stickers.StickersDataSource
import l.c.g_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack

class StickerPackRepository(val stickersService: StickersDataSource) : StickerPackSource {
    
    /**
     * Each read builds a new chain, so every access re-subscribes to the service stream.
     */
    override val stickerPacks: g_2<Result<BasicError, List<StickerPack>>>
        get() = stickersService.stickerPacks
            .T(l.c.t.a.b())
            .I(l.c.t.a.b())
            .F(StickerPackResponseMapper)
            .L(ErrorMapper)
}
