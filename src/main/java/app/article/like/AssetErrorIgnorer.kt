/*
 * Swallows any BasicError; loadAsset passes its one shared instance to fold as the failure
 * handler.
 */
package app.article.like

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class AssetErrorIgnorer private constructor() : (BasicError) -> Unit {

    override fun invoke(error: BasicError) {
        // errors are ignored
    }

    companion object {
        val instance = AssetErrorIgnorer()
    }
}
