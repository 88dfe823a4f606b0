package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Passes the created notification block's g0 through as Result.Success. It has no state and is
 * shared.
 */
class CreatePostNotificationBlockSuccessMapper: f_2<g0, Result<BasicError, g0>> {
    companion object {
        val instance = CreatePostNotificationBlockSuccessMapper()
    }

    /**
     * There is no check on the response.
     */
    override fun apply(response: g0): Result<BasicError, g0> {
        return Result.Success(response)
    }

}
