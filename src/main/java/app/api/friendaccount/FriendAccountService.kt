/*
 * Fetches one friend account by its String ID as a Single of a Result, with BasicError on failure.
 */
package app.api.friendaccount

import io.reactivex.Single

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendaccount.dto.FriendResponseDto

import app.resources.result.Result

interface FriendAccountService {
    fun getFriendAccount(accountId: String): Single<Result<BasicError, FriendResponseDto>>
}
