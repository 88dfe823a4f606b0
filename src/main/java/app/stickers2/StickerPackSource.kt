/*
 * Declares one stream of sticker packs, delivered as a Result that holds either a BasicError or
 * the list.
 */
package app.stickers2

import io.reactivex.Single
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack

/**
 * Interface for RX sticker data source
 */
interface StickerPackSource {
    val stickerPacks: Single<Result<BasicError, List<StickerPack>>>
}
