/*
 * Rx error handler for single-item requests: any Throwable becomes a Failure built by
 * EitherErrors.fromException, so getArchiveFolder's Single emits a result and does not error.
 */
package app.archive.repository

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import app.list.EitherErrors
import app.resources.result.Result

object ItemErrorMapper : Function<Throwable, Result<BasicError, ArchiveItem>> {
    override fun apply(t: Throwable): Result<BasicError, ArchiveItem> =
            Result.Failure(EitherErrors.fromException(t))
}
