/*
 * Maps the service's response Result to Success(messageId) whatever it holds, so callers learn
 * only which message id the request concerned.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

internal class MessageIdResultMapper(val messageId: String) : Function<Result<BasicError, Response<ResponseBody>>, Result<BasicError, String>> {
	override fun apply(it: Result<BasicError, Response<ResponseBody>>): Result<BasicError, String> = Result.Success(messageId)
}
