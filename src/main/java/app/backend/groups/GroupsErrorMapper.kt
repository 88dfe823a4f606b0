/*
 * Converts an error from the groups-list request into Result.Failure for onErrorReturn, so the
 * Single emits a value instead of an error.
 */
package app.backend.groups

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GetGroupsResponseDto

class GroupsErrorMapper : Function<Throwable, Result<BasicError, GetGroupsResponseDto>> {
    override fun apply(it: Throwable): Result<BasicError, GetGroupsResponseDto> {
        // Keeps the Throwable inside BasicError with the fixed code -1.
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    companion object {
        val instance = GroupsErrorMapper()
    }
}
