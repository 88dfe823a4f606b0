/*
 * Subscriber for the next-conversations-page chain that discards every Result, because that chain
 * already updates the list inside its map step.
 */
package app.conversation.repository

import io.reactivex.functions.Consumer
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation

object ConversationPageIgnorer : Consumer<Result<BasicError, List<Conversation>>> {
	override fun accept(it: Result<BasicError, List<Conversation>>) {
		//ignore
	}

}
