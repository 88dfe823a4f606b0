/*
 * Wraps a received friend account unchanged in Result.Right. FriendAccountRemoteSource applies it
 * with map before onErrorReturn, so success and failure share one Result type.
 */
package app.friends.data

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto
import app.resources.result.Result

class FriendAccountSuccessMapper : Function<FriendResponseDto, Result<BasicError, FriendResponseDto>> {

    companion object {
        val instance = FriendAccountSuccessMapper()
    }

    override fun apply(it: FriendResponseDto): Result<BasicError, FriendResponseDto> =
        Result.Right(it)
}
