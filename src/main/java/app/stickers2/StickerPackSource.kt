package app.stickers2

import app.resources.result.Result
import l.c.g_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack

/**
 * Interface for RX sticker data source
 */
interface StickerPackSource {
    /**
     * Errors arrive as a Result value on the stream rather than as stream failure.
     */
    val stickerPacks: g_2<Result<BasicError, List<StickerPack>>>
}
