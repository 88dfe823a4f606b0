package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import s.t_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Every delete failure maps to code -1, so callers cannot tell causes apart by code.
 */
class DeletePostErrorMapper: f_2<Throwable, Result<BasicError, t_2<g0>>> {
    companion object {
        val instance = DeletePostErrorMapper()
    }

    override fun apply(throwable: Throwable): Result<BasicError, t_2<g0>> {
        // A null message falls back to empty, and the throwable is kept for detail.
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
