package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import s.t_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Wraps the unlike result, still inside t_2, in Result.Success. It has no state, so one instance
 * is shared.
 */
class DeleteLikeSuccessMapper: f_2<t_2<g0>, Result<BasicError, t_2<g0>>> {
    companion object {
        val instance = DeleteLikeSuccessMapper()
    }

    /**
     * The t_2 wrapper is kept, not unwrapped.
     */
    override fun apply(response: t_2<g0>): Result<BasicError, t_2<g0>> {
        return Result.Success(response)
    }

}
