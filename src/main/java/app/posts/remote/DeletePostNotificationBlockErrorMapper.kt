package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Failures from removing a notification block always become code -1. It has no state, so one
 * instance is shared.
 */
class DeletePostNotificationBlockErrorMapper: f_2<Throwable, Result<BasicError, g0>> {
    companion object {
        val instance = DeletePostNotificationBlockErrorMapper()
    }

    override fun apply(throwable: Throwable): Result<BasicError, g0> {
        // A null localized message becomes an empty string. The throwable is retained.
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
