/*
 * Turns any Throwable from the sticker pack stream into a Result through EitherErrors, so errors
 * reach subscribers as a value instead of onError.
 */
package app.stickers2

import app.list.EitherErrors
import app.resources.result.Result
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack

object ErrorMapper : Function<Throwable, Result<BasicError, List<StickerPack>>> {
    override fun apply(it: Throwable): Result<BasicError, List<StickerPack>> {
        return EitherErrors.toEitherBasicError(it)
    }
}
