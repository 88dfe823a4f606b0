package v.a.a.h.d.b.precard

import l.c.g_2
import l.c.p.Function
import p.g0
import s.t_2
import uk.co.valroro.disciple.backend.service.precard.PrecardServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.precard.PrecardService
import app.resources.result.Result

class PrecardServiceAdapter(private val retrofit: PrecardServiceRetrofit) : PrecardService {

    /**
     * Only the url comes from the caller; the first argument to the retrofit call is fixed here.
     */
    override fun getLinkPreview(url: String)
            : g_2<Result<BasicError, t_2<g0>>>
            = retrofit.getLinkPreview("", url)
            .map (LinkPreviewSuccessMapper)
            .onErrorReturn (LinkPreviewErrorMapper)


    /**
     * The response is wrapped as it arrives, with no check on its content.
     */
    object LinkPreviewSuccessMapper : Function<t_2<g0>, Result<BasicError, t_2<g0>>> {
        override fun apply(it: t_2<g0>): Result<BasicError, t_2<g0>>
                = Result.Success(it)
    }

    // Any failure becomes a BasicError with code -1 and the throwable's message
    object LinkPreviewErrorMapper : Function<Throwable, Result<BasicError, t_2<g0>>> {
        override fun apply(it: Throwable): Result<BasicError, t_2<g0>>
                = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }
}
