/*
 * Builds the friend request call bodies and maps their answers and failures. The send body is
 * built from a receiver id, a failure is paired with its user id, and the friend is read from a
 * send answer through ConversationMapper.
 */
package app.friendrequests.impl.data.mapper

import app.conversation.repository.mapper.ConversationMapper
import app.friendrequests.impl.model.value.FriendRequestFailure
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

/**
 * Between the friend request calls and the friend model.
 */
object FriendRequestMapper {

    fun toRequest(receiverId: Long): SendRequestParamsDto = SendRequestParamsDto(receiverId)

    /**
     * Keeps the user id so the caller can tell which member a failure concerns.
     */
    fun toFailure(userId: Long, error: BasicError): FriendRequestFailure = FriendRequestFailure(userId, error)

    /** The receiver of the request just sent, with the relationship the server gives it now. */
    fun toFriend(dto: RequestResponseDto): Friend = ConversationMapper.mapFriend(dto.friendRequest.user)
}
