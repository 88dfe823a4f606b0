package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Every failure from creating a notification block maps to code -1 here, whatever its cause.
 */
class CreatePostNotificationBlockErrorMapper: f_2<Throwable, Result<BasicError, g0>> {
    companion object {
        val instance = CreatePostNotificationBlockErrorMapper()
    }

    override fun apply(throwable: Throwable): Result<BasicError, g0> {
        // A null message falls back to empty, and the original throwable is kept.
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
