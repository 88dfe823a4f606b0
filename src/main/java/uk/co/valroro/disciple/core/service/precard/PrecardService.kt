/*
 * Declares link-preview fetching for a URL, emitting one Result that holds a BasicError or the raw
 * HTTP response.
 */
package uk.co.valroro.disciple.core.service.precard

import io.reactivex.Single
import app.resources.result.Result
import okhttp3.ResponseBody
import retrofit2.Response
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

interface PrecardService {
    fun getLinkPreview(url: String): Single<Result<BasicError, Response<ResponseBody>>>
}
