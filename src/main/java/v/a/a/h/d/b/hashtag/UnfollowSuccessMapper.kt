package v.a.a.h.d.b.hashtag

import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.Result

/**
 * Wraps the unfollow response body unchanged in Result.Success.
 */
object UnfollowSuccessMapper : f_2<g0, Result<BasicError, g0>> {
    override fun apply(response: g0): Result<BasicError, g0> {
        return Result.Success(response)
    }
}
