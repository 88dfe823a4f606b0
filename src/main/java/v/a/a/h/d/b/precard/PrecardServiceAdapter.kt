/*
 * Adapts the Retrofit link-preview endpoint to PrecardService. The raw Retrofit Response is
 * wrapped in Result.Success, and any error from the Single becomes Result.Failure. The subscriber
 * thus gets a value in both cases. The mappers are stateless singleton objects.
 */
package v.a.a.h.d.b.precard

import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.backend.service.precard.PrecardServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.precard.PrecardService
import app.resources.result.Result

class PrecardServiceAdapter(private val retrofit: PrecardServiceRetrofit) : PrecardService {

    /**
     * Because the payload is a Response<ResponseBody>, Retrofit delivers non-2xx HTTP replies as a
     * Response rather than as an error. Such replies arrive as Success, and callers must check the
     * status code and body themselves.
     */
    override fun getLinkPreview(url: String)
            : Single<Result<BasicError, Response<ResponseBody>>>
            = retrofit.getLinkPreview("", url)
            .map (LinkPreviewSuccessMapper)
            .onErrorReturn (LinkPreviewErrorMapper)


    /**
     * The response is passed through untouched, so its body is still unread when the caller
     * receives it.
     */
    object LinkPreviewSuccessMapper : Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>>
                = Result.Success(it)
    }

    // Any failure becomes a BasicError with code -1 and the throwable's message
    object LinkPreviewErrorMapper : Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
        /**
         * Only exceptions raised while making or reading the call reach this mapper, such as
         * network failures.
         */
        override fun apply(it: Throwable): Result<BasicError, Response<ResponseBody>>
                = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }
}
