/*
 * Turns any Throwable from the create-conversation chain into a Failure holding a new BasicError,
 * so createConversation's Observable emits a Result instead of an error.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation

internal object ConversationCreateErrorMapper : Function<Throwable, Result<BasicError, Conversation>> {
	override fun apply(it: Throwable): Result<BasicError, Conversation> = Result.Failure(BasicError())
}
