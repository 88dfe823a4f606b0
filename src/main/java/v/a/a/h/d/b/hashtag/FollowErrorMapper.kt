package v.a.a.h.d.b.hashtag

import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.Result

/**
 * Follow failures become code -1 with the throwable kept as the cause.
 */
object FollowErrorMapper : f_2<Throwable, Result<BasicError, g0>>  {
    /**
     * A null localizedMessage becomes an empty string, so the message is never null.
     */
    override fun apply(throwable: Throwable): Result<BasicError, g0> = 
            Result.Failure(BasicError(-1, throwable.localizedMessage ?: "", throwable))
}
