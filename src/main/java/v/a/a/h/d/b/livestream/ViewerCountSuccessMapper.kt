/*
 * Ignores the Retrofit Response entirely, including its status code and body, and always yields
 * Success(true) for the viewer count call.
 */
package v.a.a.h.d.b.livestream

import io.reactivex.functions.Function
import retrofit2.Response
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.resources.result.Result

object ViewerCountSuccessMapper : Function<Response<ResponseBody>, Result<BasicError, Boolean>> {
    override fun apply(response: Response<ResponseBody>): Result<BasicError, Boolean> = Result.Success(true)
}
