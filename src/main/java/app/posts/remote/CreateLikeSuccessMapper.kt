package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Wraps a successful like response unchanged. It has no state, so the one instance is shared.
 */
class CreateLikeSuccessMapper: f_2<g0, Result<BasicError, g0>> {
    companion object {
        val instance = CreateLikeSuccessMapper()
    }

    /**
     * The response is never inspected, only wrapped.
     */
    override fun apply(response: g0): Result<BasicError, g0> {
        return Result.Success(response)
    }

}
