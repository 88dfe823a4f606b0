/*
 * Unwraps the response Result and wraps its DTO, mapped into domain sticker packs, in a successful
 * Result.
 */
package app.stickers2

import app.resources.result.Result
import app.resources.result.ResultUtils
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

object StickerPackResponseMapper : Function<Result<BasicError, StickerPackResponseDto>, Result<BasicError, List<StickerPack>>> {
    override fun apply(it: Result<BasicError, StickerPackResponseDto>): Result<BasicError, List<StickerPack>> {
        // The !! throws if unwrap returns null. Inside the repository's map, that exception turns
        // into an error, which onErrorReturn hands to ErrorMapper.
        val responseDto = ResultUtils.unwrap(it)!!
        return Result.Success(StickerMapper.toStickerPacks(responseDto))
    }
}
