package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Passes the notification block removal's g0 through as Result.Success. It has no state, so one
 * instance is shared.
 */
class DeletePostNotificationBlockSuccessMapper: f_2<g0, Result<BasicError, g0>> {
    companion object {
        val instance = DeletePostNotificationBlockSuccessMapper()
    }

    /**
     * The response is wrapped without inspection.
     */
    override fun apply(response: g0): Result<BasicError, g0> {
        return Result.Success(response)
    }

}
