/*
 * Implements FriendAccountService over its Retrofit counterpart. The one request is mapped to
 * Result.Right on success, and onErrorReturn swaps an error for the Left built by
 * FriendAccountErrorMapper.
 */
package app.friends.data

import io.reactivex.Single
import uk.co.valroro.disciple.backend.service.friendaccount.FriendAccountServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto
import app.resources.result.Result
import app.api.friendaccount.FriendAccountService

class FriendAccountRemoteSource internal constructor(private val retrofit: FriendAccountServiceRetrofit) : FriendAccountService {

    override fun getFriendAccount(userId: String): Single<Result<BasicError, FriendResponseDto>> =
        retrofit.getFriendAccount(userId)
            .map(FriendAccountSuccessMapper.instance)
            .onErrorReturn(FriendAccountErrorMapper.instance)
}
