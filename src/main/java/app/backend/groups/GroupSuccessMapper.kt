/*
 * Wraps a single-group response unchanged in Result.Success inside map, giving successes the same
 * Result type as mapped errors.
 */
package app.backend.groups

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto

class GroupSuccessMapper : Function<GroupResponseDto, Result<BasicError, GroupResponseDto>> {
    override fun apply(it: GroupResponseDto): Result<BasicError, GroupResponseDto> {
        return Result.Success(it)
    }

    companion object {
        /**
         * Holds no state, so this one shared instance is reused by every caller.
         */
        val instance = GroupSuccessMapper()
    }
}
