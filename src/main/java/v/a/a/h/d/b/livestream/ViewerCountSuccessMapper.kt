package v.a.a.h.d.b.livestream

import l.c.p.f_2
import s.t_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.Result

/**
 * Ignores the response wrapper entirely; any value that reaches this mapper means success.
 */
object ViewerCountSuccessMapper : f_2<t_2<g0>, Result<BasicError, Boolean>> {
    override fun apply(response: t_2<g0>): Result<BasicError, Boolean> = Result.Success(true)
}
