/*
 * Wraps the PollVoteResponseDto from a poll vote in Result.Success, so voteOnPoll emits a Result
 * on success and failure.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto

class VoteOnPollSuccessMapper: Function<PollVoteResponseDto, Result<BasicError, PollVoteResponseDto>> {
    companion object {
        val instance = VoteOnPollSuccessMapper()
    }

    /**
     * The response is not validated before being marked as success.
     */
    override fun apply(response: PollVoteResponseDto): Result<BasicError, PollVoteResponseDto> {
        return Result.Success(response)
    }

}
