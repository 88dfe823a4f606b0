/*
 * Function object that discards any BasicError; createConversation passes it as its failure
 * handler.
 */
package app.conversation.chat

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object ConversationLinkErrorIgnorer : (BasicError) -> Unit {
    override fun invoke(error: BasicError) {
        // do nothing
    }
}
