package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import s.t_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Any unlike failure becomes code -1 with the throwable attached.
 */
class DeleteLikeErrorMapper: f_2<Throwable, Result<BasicError, t_2<g0>>> {
    companion object {
        val instance = DeleteLikeErrorMapper()
    }

    override fun apply(throwable: Throwable): Result<BasicError, t_2<g0>> {
        // An empty message stands in when getLocalizedMessage returns null.
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
