/*
 * Replaces an error from the friend-account request with Result.Left. It uses -1 as the code, the
 * localized message or an empty string when there is none, and the original throwable.
 */
package app.friends.data

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto
import app.resources.result.Result

class FriendAccountErrorMapper : Function<Throwable, Result<BasicError, FriendResponseDto>> {

    companion object {
        val instance = FriendAccountErrorMapper()
    }

    override fun apply(it: Throwable): Result<BasicError, FriendResponseDto> =
        Result.Left(BasicError(-1, it.localizedMessage ?: "", it))
}
