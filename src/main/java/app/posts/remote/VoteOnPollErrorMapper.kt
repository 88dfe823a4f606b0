/*
 * Turns an error from voting on a poll into Result.Failure, so voteOnPoll's Single emits a value
 * instead of an error.
 */
package app.posts.remote

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto

class VoteOnPollErrorMapper: Function<Throwable, Result<BasicError, PollVoteResponseDto>> {
    companion object {
        val instance = VoteOnPollErrorMapper()
    }

    /**
     * Code is -1 for every throwable; the throwable itself is passed along with its message.
     */
    override fun apply(throwable: Throwable): Result<BasicError, PollVoteResponseDto> {
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
