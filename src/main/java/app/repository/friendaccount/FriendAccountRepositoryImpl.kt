/*
 * Maps the service's account response into a Friend. The follow flags are copied from the response
 * onto the mapped user, and the pending request is built from its id, its state and its two mapped
 * parties.
 */
package app.repository.friendaccount

import app.api.friendaccount.FriendAccountService
import app.conversation.repository.mapper.ConversationMapper
import app.resources.result.Result
import app.resources.result.map
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.FriendRequest
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * The member's account with its relationship to the viewer, whether the viewer follows it, and the
 * friend request pending between them.
 */
class FriendAccountRepositoryImpl(private val service: FriendAccountService) : FriendAccountRepository {

    /**
     * A failed call passes through Result.map unchanged, and a missing friend request, sender or
     * receiver stays null rather than failing.
     */
    override fun getFriendAccount(userId: String): Single<Result<BasicError, Friend>> =
        service.getFriendAccount(userId).map { result ->
            result.map { dto ->
                ConversationMapper.mapFriend(dto.user).copy(followed = dto.followed, followable = dto.followable,
                        friendRequest = dto.friendRequest?.let { FriendRequest(it.id, it.state, it.sender?.let(ConversationMapper::mapFriend), it.receiver?.let(ConversationMapper::mapFriend)) })
            }
        }
}
