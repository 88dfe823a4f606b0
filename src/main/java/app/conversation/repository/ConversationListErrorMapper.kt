/*
 * Replaces any error in getConversations' pipeline with Failure(BasicError()), including a throw
 * from a null get() result, and the subscriber then pushes that error into errorSubject.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem

internal object ConversationListErrorMapper : Function<Throwable, Result<BasicError, ArrayList<ConversationListItem>>> {
	override fun apply(it: Throwable): Result<BasicError, ArrayList<ConversationListItem>> = Result.Failure(BasicError())
}
