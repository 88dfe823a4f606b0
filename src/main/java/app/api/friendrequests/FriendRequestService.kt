package app.api.friendrequests

import l.c.g_2

import p.g0

import s.t_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

import app.resources.result.Result

/**
 * Friend request calls take a Long requestId, while follow and block calls take a String userId.
 */
interface FriendRequestService {
    fun followUser(userId: String): g_2<Result<BasicError, t_2<g0>>>
    fun unfollowUser(userId: String): g_2<Result<BasicError, t_2<g0>>>
    /**
     * The request status comes back as a String, not as a DTO.
     */
    fun getFriendRequestStatus(profileId: String): g_2<Result<BasicError, String>>
    fun blockUser(userId: String): g_2<Result<BasicError, t_2<g0>>>
    fun cancelFriendRequest(requestId: Long): g_2<Result<BasicError, t_2<g0>>>
    fun sendFriendRequest(request: SendRequestParamsDto): g_2<Result<BasicError, RequestResponseDto>>
    /**
     * Reject and accept succeed with a bare g0, whereas cancel returns t_2<g0>.
     */
    fun rejectFriendRequest(requestId: Long): g_2<Result<BasicError, g0>>
    fun acceptFriendRequest(requestId: Long): g_2<Result<BasicError, g0>>
}
