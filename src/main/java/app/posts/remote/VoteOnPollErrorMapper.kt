package app.posts.remote

import app.resources.result.Result
import l.c.p.f_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.posts.dto.PollVoteResponseDto

/**
 * Any poll vote failure becomes Result.Failure with code -1. Its types mirror
 * VoteOnPollSuccessMapper.
 */
class VoteOnPollErrorMapper: f_2<Throwable, Result<BasicError, PollVoteResponseDto>> {
    companion object {
        val instance = VoteOnPollErrorMapper()
    }

    override fun apply(throwable: Throwable): Result<BasicError, PollVoteResponseDto> {
        // A null localized message becomes empty, and the throwable stays attached.
        return Result.Failure(BasicError(-1, throwable.getLocalizedMessage() ?: "", throwable))
    }

}
