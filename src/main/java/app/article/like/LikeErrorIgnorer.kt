/*
 * Swallows any BasicError; likeAsset passes its one shared instance to fold for failed like calls.
 */
package app.article.like

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class LikeErrorIgnorer private constructor() : (BasicError) -> Unit {

    override fun invoke(error: BasicError) {
        // errors are ignored
    }

    companion object {
        val instance = LikeErrorIgnorer()
    }
}
