/*
 * Swallows any BasicError; unlikeAsset passes its one shared instance to fold for failed unlike
 * calls.
 */
package app.article.like

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class UnlikeErrorIgnorer private constructor() : (BasicError) -> Unit {

    override fun invoke(error: BasicError) {
        // errors are ignored
    }

    companion object {
        val instance = UnlikeErrorIgnorer()
    }
}
