/*
 * Turns an error from the app-wide new-members request into Result.Failure for onErrorReturn, so
 * the Single emits a value instead of failing.
 */
package app.backend.groups

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto

class AppNewMembersErrorMapper : Function<Throwable, Result<BasicError, GetMembersResponseDto>> {
    override fun apply(it: Throwable): Result<BasicError, GetMembersResponseDto> {
        // The code is -1 for every error, and a null localizedMessage becomes an empty message.
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    companion object {
        val instance = AppNewMembersErrorMapper()
    }
}
