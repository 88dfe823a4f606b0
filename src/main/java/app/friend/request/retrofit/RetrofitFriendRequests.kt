/*
 * Adapts a Retrofit-backed client for friend-request and follow calls to FriendRequestService,
 * turning each network Single into a Single of Result. Each public method calls one method on the
 * injected client. It passes the emitted value through a success mapper that wraps it in
 * Result.Success, then routes any error through an error mapper that yields a failure Result.
 * Subscribers therefore get failures as values rather than through onError. Stateless mappers are
 * shared through companion instances; only the status mapper holds per-call data and is built for
 * each request.
 */
package app.friend.request.retrofit

import app.api.friendrequests.FriendRequestService
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import app.list.EitherErrors
import app.resources.result.Result
import uk.co.valroro.disciple.backend.service.friendsendrequest.FriendRequestsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

/**
 * The constructor is internal, so only code in the same module can create this adapter; the client
 * is its only state and is never reassigned.
 */
class RetrofitFriendRequests internal constructor(private val retrofit: FriendRequestsServiceRetrofit) : FriendRequestService {

    /**
     * onErrorReturn sits after map, so it also catches an exception thrown by the success mapper,
     * not only a failed call; either way the Single ends with a Failure instead of an error
     * signal.
     */
    override fun sendFriendRequest(sendRequestParam: SendRequestParamsDto): Single<Result<BasicError, RequestResponseDto>> {
        return retrofit.sendFriendRequest(sendRequestParam)
            .map(SendFriendRequestSuccessMapper.instance)
            .onErrorReturn(SendFriendRequestErrorMapper.instance)
    }

    /**
     * The success value is the whole Retrofit Response, so status code and body reach the caller
     * untouched; the success mapper never checks whether the status is a successful one.
     */
    override fun cancelFriendRequest(userId: Long): Single<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.cancelFriendRequest(userId)
            .map(CancelFriendRequestSuccessMapper.instance)
            .onErrorReturn(CancelFriendRequestErrorMapper.instance)
    }

    /**
     * Rejecting goes through the client's ignoreFriendRequest, and the success value is a bare
     * ResponseBody rather than a Response wrapper.
     */
    override fun rejectFriendRequest(userId: Long): Single<Result<BasicError, ResponseBody>> {
        return retrofit.ignoreFriendRequest(userId, "")
            .map(IgnoreFriendRequestSuccessMapper.instance)
            .onErrorReturn(IgnoreFriendRequestErrorMapper.instance)
    }

    override fun acceptFriendRequest(userId: Long): Single<Result<BasicError, ResponseBody>> {
        return retrofit.acceptFriendRequest(userId, "")
            .map(AcceptFriendRequestSuccessMapper.instance)
            .onErrorReturn(AcceptFriendRequestErrorMapper.instance)
    }

    /**
     * Follow, unfollow, block and status take String user ids, while the friend-request methods
     * above take Long ids.
     */
    override fun unfollowUser(userId: String): Single<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.unfollowUser(userId)
            .map(UnfollowUserSuccessMapper.instance)
            .onErrorReturn(UnfollowUserErrorMapper.instance)
    }

    override fun followUser(userId: String): Single<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.followUser(userId, "")
            .map(FollowUserSuccessMapper.instance)
            .onErrorReturn(FollowUserErrorMapper.instance)
    }

    /**
     * Delegates to the client's unFriendUser and reuses the unfriend mappers, giving the same
     * Response-wrapped result shape as follow and unfollow.
     */
    override fun blockUser(userId: String): Single<Result<BasicError, Response<ResponseBody>>> {
        return retrofit.unFriendUser(userId)
            .map(UnfriendUserSuccessMapper.instance)
            .onErrorReturn(UnfriendUserErrorMapper.instance)
    }

    /**
     * Delegates to the client's ignoreUser; on success the value is the userId passed in, not
     * anything read from the response, so an input of "42" yields Success("42") whatever the body
     * holds.
     */
    override fun getFriendRequestStatus(userId: String): Single<Result<BasicError, String>> {
        return retrofit.ignoreUser(userId, "")
            .map(IgnoreUserSuccessMapper(userId))
            .onErrorReturn(IgnoreUserErrorMapper.instance)
    }

    /**
     * Holds the userId, so unlike the other mappers it has no shared instance and a new one is
     * made for every call.
     */
    class IgnoreUserSuccessMapper(private val userId: String) : Function<Response<ResponseBody>, Result<BasicError, String>> {
        override fun apply(it: Response<ResponseBody>): Result<BasicError, String> {
            return Result.Success(userId)
        }
    }

    class IgnoreUserErrorMapper() : Function<Throwable, Result<BasicError, String>> {
        override fun apply(it: Throwable): Result<BasicError, String> {
            // Unlike every other error mapper here, the conversion to a failure is delegated to
            // EitherErrors.toFailure.
            return EitherErrors.toFailure(it)
        }

        companion object {
            @JvmStatic
            val instance = IgnoreUserErrorMapper()
        }
    }

    class UnfriendUserErrorMapper() : Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Throwable): Result<BasicError, Response<ResponseBody>> {
            // Every failure gets code -1 and keeps the Throwable as its cause; a null
            // localizedMessage falls back to an empty message, so the text passed on is never
            // null.
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = UnfriendUserErrorMapper()
        }
    }

    /**
     * Passes the Response through unchanged; like each success mapper apart from
     * IgnoreUserSuccessMapper, it only wraps its input.
     */
    class UnfriendUserSuccessMapper() : Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = UnfriendUserSuccessMapper()
        }
    }


    /**
     * Same conversion as UnfriendUserErrorMapper: code -1, the throwable's message, and the
     * original Throwable as cause.
     */
    class FollowUserErrorMapper() : Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Throwable): Result<BasicError, Response<ResponseBody>> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = FollowUserErrorMapper()
        }
    }

    /**
     * Wraps the Response from followUser without reading its status or body.
     */
    class FollowUserSuccessMapper() : Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = FollowUserSuccessMapper()
        }
    }


    /**
     * Declares the same Response-wrapped success type as unfollowUser, which onErrorReturn needs
     * in order to type-check against that Single.
     */
    class UnfollowUserErrorMapper() : Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Throwable): Result<BasicError, Response<ResponseBody>> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = UnfollowUserErrorMapper()
        }
    }

    class UnfollowUserSuccessMapper() : Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = UnfollowUserSuccessMapper()
        }
    }


    /**
     * These error mappers differ from the Response-based ones only in the success type they
     * declare, which must match the Single they are attached to.
     */
    class AcceptFriendRequestErrorMapper() : Function<Throwable, Result<BasicError, ResponseBody>> {
        override fun apply(it: Throwable): Result<BasicError, ResponseBody> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = AcceptFriendRequestErrorMapper()
        }
    }

    /**
     * Takes a bare ResponseBody, matching what the client's acceptFriendRequest emits.
     */
    class AcceptFriendRequestSuccessMapper() : Function<ResponseBody, Result<BasicError, ResponseBody>> {
        override fun apply(it: ResponseBody): Result<BasicError, ResponseBody> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = AcceptFriendRequestSuccessMapper()
        }
    }

    /**
     * Used by rejectFriendRequest, so a failed reject call yields code -1 with the throwable kept
     * as cause.
     */
    class IgnoreFriendRequestErrorMapper() : Function<Throwable, Result<BasicError, ResponseBody>> {
        override fun apply(it: Throwable): Result<BasicError, ResponseBody> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = IgnoreFriendRequestErrorMapper()
        }
    }

    class IgnoreFriendRequestSuccessMapper() : Function<ResponseBody, Result<BasicError, ResponseBody>> {
        override fun apply(it: ResponseBody): Result<BasicError, ResponseBody> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = IgnoreFriendRequestSuccessMapper()
        }
    }

    /**
     * Converts failures from cancelFriendRequest in the same way as the other error mappers that
     * build BasicError directly.
     */
    class CancelFriendRequestErrorMapper() : Function<Throwable, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Throwable): Result<BasicError, Response<ResponseBody>> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = CancelFriendRequestErrorMapper()
        }
    }

    class CancelFriendRequestSuccessMapper() : Function<Response<ResponseBody>, Result<BasicError, Response<ResponseBody>>> {
        override fun apply(it: Response<ResponseBody>): Result<BasicError, Response<ResponseBody>> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = CancelFriendRequestSuccessMapper()
        }
    }

    /**
     * Its failure type matches the RequestResponseDto success type, so sendFriendRequest always
     * emits a Result with that success type whether the call succeeds or fails.
     */
    class SendFriendRequestErrorMapper() : Function<Throwable, Result<BasicError, RequestResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, RequestResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = SendFriendRequestErrorMapper()
        }
    }

    /**
     * The DTO is wrapped as is; no field of it is read or checked.
     */
    class SendFriendRequestSuccessMapper() : Function<RequestResponseDto, Result<BasicError, RequestResponseDto>> {
        override fun apply(it: RequestResponseDto): Result<BasicError, RequestResponseDto> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = SendFriendRequestSuccessMapper()
        }
    }
}
