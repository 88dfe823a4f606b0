/*
 * Function object that discards any BasicError; loadCurrentConversation uses it to drop load
 * failures.
 */
package app.conversation.chat

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object ConversationLoadErrorIgnorer : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
        // do nothing
    }
}
