/*
 * Wraps a group-admin-members response unchanged in Result.Success inside map, giving successes
 * the same Result type as mapped errors.
 */
package app.backend.groups

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

class GroupAdminMembersSuccessMapper : Function<GetMembersResponseDto, Result<BasicError, GetMembersResponseDto>> {
    override fun apply(it: GetMembersResponseDto): Result<BasicError, GetMembersResponseDto> {
        return Result.Success(it)
    }

    companion object {
        /**
         * Holds no state, so this one shared instance is reused by every caller.
         */
        val instance = GroupAdminMembersSuccessMapper()
    }
}
