package app.backend.groups

import app.resources.result.Result
import l.c.p.f_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

/**
 * Turns any throwable from the group admin members call into a failure result.
 */
class GroupAdminMembersErrorMapper : f_2<Throwable, Result<BasicError, GetMembersResponseDto>> {
    override fun apply(it: Throwable): Result<BasicError, GetMembersResponseDto> {
        // The code is always -1. A missing message becomes empty text, and the original throwable
        // stays attached.
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    companion object {
        val instance = GroupAdminMembersErrorMapper()
    }
}
