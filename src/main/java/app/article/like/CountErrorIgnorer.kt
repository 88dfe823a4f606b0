/*
 * Swallows any BasicError; updateCounts passes its one shared instance to fold for failed count
 * fetches.
 */
package app.article.like

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class CountErrorIgnorer private constructor() : (BasicError) -> Unit {

    override fun invoke(error: BasicError) {
        // errors are ignored
    }

    companion object {
        val instance = CountErrorIgnorer()
    }
}
