/*
 * Ignores what it receives, even a Failure, and always returns Success holding the fixed value.
 * Any error inside the incoming Result is therefore lost.
 */
package app.comments.loader

import app.resources.result.Result
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Mapper that discards a Result
 */
class ConstantResultMapper(private val value: String) : Function<Result<BasicError, ResponseBody>, Result<BasicError, String>> {
    override fun apply(it: Result<BasicError, ResponseBody>): Result<BasicError, String> = Result.Success(value)
}
