package app.backend.groups

import app.resources.result.Result
import l.c.p.f_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto

/**
 * Turns any throwable from the membership requests call into a failure result instead of
 * rethrowing it.
 */
class MembershipRequestsErrorMapper : f_2<Throwable, Result<BasicError, GroupMembershipRequestsResponseDto>> {
    override fun apply(it: Throwable): Result<BasicError, GroupMembershipRequestsResponseDto> {
        // The code is always -1. The message falls back to an empty string, and the original
        // throwable is kept.
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    companion object {
        val instance = MembershipRequestsErrorMapper()
    }
}
