/*
 * Error callback for fold that drops a failed custom-fields load.
 */
package app.account.settings

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object IgnoreCustomFieldsLoadError : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
        // ignore
    }
}
