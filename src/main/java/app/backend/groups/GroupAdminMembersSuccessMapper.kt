package app.backend.groups

import app.resources.result.Result
import l.c.p.f_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

/**
 * Wraps the group admin members response unchanged as a success, with no filtering.
 */
class GroupAdminMembersSuccessMapper : f_2<GetMembersResponseDto, Result<BasicError, GetMembersResponseDto>> {
    override fun apply(it: GetMembersResponseDto): Result<BasicError, GetMembersResponseDto> {
        return Result.Success(it)
    }

    companion object {
        /**
         * The mapper holds no state, so one shared instance serves every call.
         */
        val instance = GroupAdminMembersSuccessMapper()
    }
}
