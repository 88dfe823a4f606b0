/*
 * Converts an error from the single-group request into Result.Failure for onErrorReturn, so the
 * Single emits a value instead of an error.
 */
package app.backend.groups

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto

class GroupErrorMapper : Function<Throwable, Result<BasicError, GroupResponseDto>> {
    override fun apply(it: Throwable): Result<BasicError, GroupResponseDto> {
        // Keeps the Throwable inside BasicError with the fixed code -1.
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    companion object {
        val instance = GroupErrorMapper()
    }
}
