/*
 * A single lookup by user id that returns a Single of a Result, so the caller subscribes to get
 * either the Friend or a BasicError.
 */
package app.repository.friendaccount

import app.resources.result.Result
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * Another member's account. One class under many names: every `*.FriendAccountRepository` import
 * (app.friends.repository, app.friendaccount, app.disciple.client.data.core.repository.friendaccount,
 * ...) points here.
 */
interface FriendAccountRepository {
    fun getFriendAccount(userId: String): Single<Result<BasicError, Friend>>
}
