package app.account.settings

import app.resources.result.Result
import l.c.p.d
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Consumes the unsubscribe result so nothing is done with either outcome.
 */
object IgnoreResultConsumer : d<Result<BasicError, List<String>>> {
    override fun accept(result: Result<BasicError, List<String>>) {
        // ignore
    }
}
