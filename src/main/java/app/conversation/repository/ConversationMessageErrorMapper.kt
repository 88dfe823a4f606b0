/*
 * Any Throwable raised while sending a message, including one from the mapping step, becomes
 * Failure(BasicError()), so sendMessage's caller receives a Result rather than onError.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

internal object ConversationMessageErrorMapper : Function<Throwable, Result<BasicError, ConversationMessage>> {
	override fun apply(it: Throwable): Result<BasicError, ConversationMessage> = Result.Failure(BasicError())
}
