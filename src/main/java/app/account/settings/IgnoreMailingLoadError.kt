/*
 * Error callback for fold that drops a failed mailing-list load.
 */
package app.account.settings

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object IgnoreMailingLoadError : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
        // ignore
    }
}
