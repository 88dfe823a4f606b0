/*
 * Wraps a groups-list response unchanged in Result.Success inside map, giving successes the same
 * Result type as mapped errors.
 */
package app.backend.groups

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto

class GroupsSuccessMapper : Function<GetGroupsResponseDto, Result<BasicError, GetGroupsResponseDto>> {
    override fun apply(it: GetGroupsResponseDto): Result<BasicError, GetGroupsResponseDto> {
        return Result.Success(it)
    }

    companion object {
        /**
         * Holds no state, so this one shared instance is reused by every caller.
         */
        val instance = GroupsSuccessMapper()
    }
}
