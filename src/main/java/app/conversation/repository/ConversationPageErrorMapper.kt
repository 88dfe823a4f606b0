/*
 * Catches errors from loadNextConversationsPage by emitting Failure(BasicError()); that value then
 * goes to ConversationPageIgnorer, so a failed page load is not reported.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation

internal object ConversationPageErrorMapper : Function<Throwable, Result<BasicError, List<Conversation>>> {
	override fun apply(it: Throwable): Result<BasicError, List<Conversation>> = Result.Failure(BasicError())
}
