package app.conversation.repository

import io.reactivex.functions.Function
import p.g0
import s.t_2
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Ignores the response and always reports success with the given id; only a thrown error stops the
 * emission.
 */
internal class MessageIdResultMapper(val messageId: String) : Function<Result<BasicError, t_2<g0>>, Result<BasicError, String>> {
	override fun apply(it: Result<BasicError, t_2<g0>>): Result<BasicError, String> = Result.Success(messageId)
}
