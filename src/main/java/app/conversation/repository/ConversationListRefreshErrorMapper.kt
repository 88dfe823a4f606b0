/*
 * Counterpart for refreshConversations: any Throwable in that pipeline becomes
 * Failure(BasicError()), which reaches errorSubject and leaves the current conversation list as it
 * was.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem

internal object ConversationListRefreshErrorMapper : Function<Throwable, Result<BasicError, ArrayList<ConversationListItem>>> {
	override fun apply(it: Throwable): Result<BasicError, ArrayList<ConversationListItem>> = Result.Failure(BasicError())
}
