package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Turns any like failure into Result.Failure with code -1. It has no state, so one instance is
 * shared.
 */
class CreateLikeErrorMapper: f_2<Throwable, Result<BasicError, g0>> {
    companion object {
        val instance = CreateLikeErrorMapper()
    }

    override fun apply(throwable: Throwable): Result<BasicError, g0> {
        // A null localized message becomes an empty string. The throwable is kept for callers.
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
