/*
 * Prints a BasicError's exception stack trace when one is present; play passes its shared instance
 * to fold.
 */
package app.inject.video

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class PlaybackErrorLogger private constructor() : (BasicError) -> Unit {

    override fun invoke(error: BasicError) {
        error.exception?.printStackTrace()
    }

    companion object {
        val instance = PlaybackErrorLogger()
    }
}
