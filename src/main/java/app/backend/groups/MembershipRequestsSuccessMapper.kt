/*
 * Wraps a membership-requests response unchanged in Result.Success inside map, so successes and
 * mapped errors reach subscribers as one Result type.
 */
package app.backend.groups

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto

class MembershipRequestsSuccessMapper : Function<GroupMembershipRequestsResponseDto, Result<BasicError, GroupMembershipRequestsResponseDto>> {
    override fun apply(it: GroupMembershipRequestsResponseDto): Result<BasicError, GroupMembershipRequestsResponseDto> {
        return Result.Success(it)
    }

    companion object {
        /**
         * Holds no state, so this one shared instance is reused by every caller.
         */
        val instance = MembershipRequestsSuccessMapper()
    }
}
