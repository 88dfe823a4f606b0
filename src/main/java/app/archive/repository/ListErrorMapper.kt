/*
 * Rx error handler used by observeItemsForKey: any Throwable becomes a list Failure built by
 * EitherErrors.fromException instead of a stream error.
 */
package app.archive.repository

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import app.list.EitherErrors
import app.resources.result.Result

object ListErrorMapper : Function<Throwable, Result<BasicError, List<ArchiveItem>>> {
    override fun apply(t: Throwable): Result<BasicError, List<ArchiveItem>> =
            Result.Failure(EitherErrors.fromException(t))
}
