/*
 * Consumer that receives a Result of BasicError or a list of strings and does nothing with it.
 */
package app.account.settings

import io.reactivex.functions.Consumer
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object IgnoreResultConsumer : Consumer<Result<BasicError, List<String>>> {
    override fun accept(result: Result<BasicError, List<String>>) {
        // ignore
    }
}
