/*
 * Wraps the PostShareLinkResponseDto from the share-link call in Result.Success, matching the type
 * of the failure path.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PostShareLinkResponseDto

class GetShareLinkSuccessMapper: Function<PostShareLinkResponseDto, Result<BasicError, PostShareLinkResponseDto>> {
    companion object {
        val instance = GetShareLinkSuccessMapper()
    }

    /**
     * No field of the response, including the link itself, is checked here.
     */
    override fun apply(response: PostShareLinkResponseDto): Result<BasicError, PostShareLinkResponseDto> {
        return Result.Success(response)
    }

}
