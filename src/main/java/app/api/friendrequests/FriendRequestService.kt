/*
 * Declares follow, block and friend-request actions, each returning a Single of a Result whose
 * failure side is BasicError.
 */
package app.api.friendrequests

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

import app.resources.result.Result

interface FriendRequestService {
    fun followUser(userId: String): Single<Result<BasicError, Response<ResponseBody>>>
    fun unfollowUser(userId: String): Single<Result<BasicError, Response<ResponseBody>>>
    /**
     * Yields the request status as a plain String rather than a DTO.
     */
    fun getFriendRequestStatus(profileId: String): Single<Result<BasicError, String>>
    fun blockUser(userId: String): Single<Result<BasicError, Response<ResponseBody>>>
    /**
     * Request IDs are Long, while user and profile IDs are String. Cancel returns the full
     * Retrofit Response; reject and accept return only the body.
     */
    fun cancelFriendRequest(requestId: Long): Single<Result<BasicError, Response<ResponseBody>>>
    fun sendFriendRequest(request: SendRequestParamsDto): Single<Result<BasicError, RequestResponseDto>>
    fun rejectFriendRequest(requestId: Long): Single<Result<BasicError, ResponseBody>>
    fun acceptFriendRequest(requestId: Long): Single<Result<BasicError, ResponseBody>>
}
