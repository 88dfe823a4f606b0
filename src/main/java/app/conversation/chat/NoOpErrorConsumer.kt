/*
 * Function object with an empty body, so any BasicError passed to it is dropped.
 */
package app.conversation.chat

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object NoOpErrorConsumer : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
    }
}
