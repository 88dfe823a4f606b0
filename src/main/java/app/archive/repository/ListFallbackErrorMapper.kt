/*
 * Rx error handler used by observeItemList: any Throwable becomes a list Failure built by
 * EitherErrors.fromException. Its body is identical to ListErrorMapper.
 */
package app.archive.repository

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import app.list.EitherErrors
import app.resources.result.Result

object ListFallbackErrorMapper : Function<Throwable, Result<BasicError, List<ArchiveItem>>> {
    override fun apply(t: Throwable): Result<BasicError, List<ArchiveItem>> =
            Result.Failure(EitherErrors.fromException(t))
}
