package uk.co.valroro.disciple.core.service.precard

import async.core.Sticker2
import app.resources.result.Result
import http.EmptyResponse
import network.PostsRepository
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * The preview result carries no data, only success or a BasicError, so callers learn nothing
 * beyond whether it worked.
 */
interface PrecardService {
    fun getLinkPreview(url: String): Sticker2<Result<BasicError, PostsRepository<EmptyResponse>>>
}
