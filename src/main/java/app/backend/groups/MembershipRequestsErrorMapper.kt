/*
 * Converts an error from the membership-requests request into Result.Failure for onErrorReturn, so
 * the Single emits a value instead of terminating with an error.
 */
package app.backend.groups

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto

class MembershipRequestsErrorMapper : Function<Throwable, Result<BasicError, GroupMembershipRequestsResponseDto>> {
    override fun apply(it: Throwable): Result<BasicError, GroupMembershipRequestsResponseDto> {
        // The code is -1 for every error, and a null localizedMessage becomes an empty message.
        return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    companion object {
        val instance = MembershipRequestsErrorMapper()
    }
}
