/*
 * Used by getConversation's onErrorReturn: every Throwable becomes Failure(BasicError()), which
 * drops the exception's details so subscribers see one generic error.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation

internal object ConversationErrorMapper : Function<Throwable, Result<BasicError, Conversation>> {
	override fun apply(it: Throwable): Result<BasicError, Conversation> = Result.Failure(BasicError())
}
