package app.friend.request.retrofit

import app.api.friendrequests.FriendRequestService
import app.list.EitherErrors
import app.resources.result.Result
import l.c.g_2
import l.c.p.f_2
import p.g0
import s.t_2
import uk.co.valroro.disciple.backend.service.friendsendrequest.FriendRequestsServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendrequests.dto.RequestResponseDto
import uk.co.valroro.disciple.core.service.friendrequests.dto.SendRequestParamsDto

/**
 * Adapts the Retrofit friend-request service to FriendRequestService. Each call pairs a success
 * mapper with an error mapper, so every outcome reaches the caller as a Result rather than a
 * Throwable.
 */
class RetrofitFriendRequests(private val retrofit: FriendRequestsServiceRetrofit) : FriendRequestService {

    override fun sendFriendRequest(sendRequestParam: SendRequestParamsDto): g_2<Result<BasicError, RequestResponseDto>> {
        return retrofit.sendFriendRequest(sendRequestParam)
            .F(SendFriendRequestSuccessMapper.instance)
            .L(SendFriendRequestErrorMapper.instance)
    }

    override fun cancelFriendRequest(userId: Long): g_2<Result<BasicError, t_2<g0>>> {
        return retrofit.cancelFriendRequest(userId)
            .F(CancelFriendRequestSuccessMapper.instance)
            .L(CancelFriendRequestErrorMapper.instance)
    }

    override fun rejectFriendRequest(userId: Long): g_2<Result<BasicError, g0>> {
        return retrofit.ignoreFriendRequest(userId, "")
            .F(IgnoreFriendRequestSuccessMapper.instance)
            .L(IgnoreFriendRequestErrorMapper.instance)
    }

    override fun acceptFriendRequest(userId: Long): g_2<Result<BasicError, g0>> {
        return retrofit.acceptFriendRequest(userId, "")
            .F(AcceptFriendRequestSuccessMapper.instance)
            .L(AcceptFriendRequestErrorMapper.instance)
    }

    override fun unfollowUser(userId: String): g_2<Result<BasicError, t_2<g0>>> {
        return retrofit.unfollowUser(userId)
            .F(UnfollowUserSuccessMapper.instance)
            .L(UnfollowUserErrorMapper.instance)
    }

    override fun followUser(userId: String): g_2<Result<BasicError, t_2<g0>>> {
        return retrofit.followUser(userId, "")
            .F(FollowUserSuccessMapper.instance)
            .L(FollowUserErrorMapper.instance)
    }

    override fun blockUser(userId: String): g_2<Result<BasicError, t_2<g0>>> {
        return retrofit.unFriendUser(userId)
            .F(UnfriendUserSuccessMapper.instance)
            .L(UnfriendUserErrorMapper.instance)
    }

    /**
     * The returned String is the userId that was passed in, not a value read from the response.
     * IgnoreUserSuccessMapper discards the response body.
     */
    override fun getFriendRequestStatus(userId: String): g_2<Result<BasicError, String>> {
        return retrofit.ignoreUser(userId, "")
            .F(IgnoreUserSuccessMapper(userId))
            .L(IgnoreUserErrorMapper.instance)
    }

    /**
     * Unlike the other mappers, this one has no shared instance because it captures the userId of
     * a single call. A new mapper is built for each request.
     */
    class IgnoreUserSuccessMapper(private val userId: String) : f_2<t_2<g0>, Result<BasicError, String>> {
        override fun apply(it: t_2<g0>): Result<BasicError, String> {
            return Result.Success(userId)
        }
    }

    /**
     * This is the only error mapper that hands the Throwable to EitherErrors.toFailure instead of
     * building a BasicError with code -1 here. Errors from this call may therefore carry a
     * different code or message than errors from the other calls.
     */
    class IgnoreUserErrorMapper() : f_2<Throwable, Result<BasicError, String>> {
        override fun apply(it: Throwable): Result<BasicError, String> {
            return EitherErrors.toFailure(it)
        }

        companion object {
            @JvmStatic
            val instance = IgnoreUserErrorMapper()
        }
    }

    /**
     * Every failure gets the fixed code -1, and the original Throwable is kept as the cause. When
     * localizedMessage is null, the message becomes an empty string, so BasicError never receives
     * a null message.
     */
    class UnfriendUserErrorMapper() : f_2<Throwable, Result<BasicError, t_2<g0>>> {
        override fun apply(it: Throwable): Result<BasicError, t_2<g0>> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = UnfriendUserErrorMapper()
        }
    }

    /**
     * Passes the response through unchanged as Success. The same pattern is used by every success
     * mapper below except IgnoreUserSuccessMapper.
     */
    class UnfriendUserSuccessMapper() : f_2<t_2<g0>, Result<BasicError, t_2<g0>>> {
        override fun apply(it: t_2<g0>): Result<BasicError, t_2<g0>> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = UnfriendUserSuccessMapper()
        }
    }


    /**
     * Same failure shape as UnfriendUserErrorMapper: code -1, message from localizedMessage or
     * empty, and the Throwable kept as cause.
     */
    class FollowUserErrorMapper() : f_2<Throwable, Result<BasicError, t_2<g0>>> {
        override fun apply(it: Throwable): Result<BasicError, t_2<g0>> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = FollowUserErrorMapper()
        }
    }

    class FollowUserSuccessMapper() : f_2<t_2<g0>, Result<BasicError, t_2<g0>>> {
        override fun apply(it: t_2<g0>): Result<BasicError, t_2<g0>> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = FollowUserSuccessMapper()
        }
    }


    /**
     * Same failure shape as the other -1 error mappers. Keeping them identical means callers can
     * treat every failure from these calls the same way.
     */
    class UnfollowUserErrorMapper() : f_2<Throwable, Result<BasicError, t_2<g0>>> {
        override fun apply(it: Throwable): Result<BasicError, t_2<g0>> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = UnfollowUserErrorMapper()
        }
    }

    class UnfollowUserSuccessMapper() : f_2<t_2<g0>, Result<BasicError, t_2<g0>>> {
        override fun apply(it: t_2<g0>): Result<BasicError, t_2<g0>> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = UnfollowUserSuccessMapper()
        }
    }


    /**
     * The Result type is g0 rather than the t_2 wrapper used for follow, unfollow and cancel. That
     * matches the declared return types of acceptFriendRequest and rejectFriendRequest.
     */
    class AcceptFriendRequestErrorMapper() : f_2<Throwable, Result<BasicError, g0>> {
        override fun apply(it: Throwable): Result<BasicError, g0> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = AcceptFriendRequestErrorMapper()
        }
    }

    class AcceptFriendRequestSuccessMapper() : f_2<g0, Result<BasicError, g0>> {
        override fun apply(it: g0): Result<BasicError, g0> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = AcceptFriendRequestSuccessMapper()
        }
    }

    class IgnoreFriendRequestErrorMapper() : f_2<Throwable, Result<BasicError, g0>> {
        override fun apply(it: Throwable): Result<BasicError, g0> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = IgnoreFriendRequestErrorMapper()
        }
    }

    class IgnoreFriendRequestSuccessMapper() : f_2<g0, Result<BasicError, g0>> {
        override fun apply(it: g0): Result<BasicError, g0> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = IgnoreFriendRequestSuccessMapper()
        }
    }

    class CancelFriendRequestErrorMapper() : f_2<Throwable, Result<BasicError, t_2<g0>>> {
        override fun apply(it: Throwable): Result<BasicError, t_2<g0>> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = CancelFriendRequestErrorMapper()
        }
    }

    class CancelFriendRequestSuccessMapper() : f_2<t_2<g0>, Result<BasicError, t_2<g0>>> {
        override fun apply(it: t_2<g0>): Result<BasicError, t_2<g0>> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = CancelFriendRequestSuccessMapper()
        }
    }

    /**
     * Uses the same -1 failure shape. Unlike the other error mappers, a failure here stands in for
     * a RequestResponseDto, so callers get no DTO on error.
     */
    class SendFriendRequestErrorMapper() : f_2<Throwable, Result<BasicError, RequestResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, RequestResponseDto> {
            return Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
        }

        companion object {
            @JvmStatic
            val instance = SendFriendRequestErrorMapper()
        }
    }

    class SendFriendRequestSuccessMapper() : f_2<RequestResponseDto, Result<BasicError, RequestResponseDto>> {
        override fun apply(it: RequestResponseDto): Result<BasicError, RequestResponseDto> {
            return Result.Success(it)
        }

        companion object {
            @JvmStatic
            val instance = SendFriendRequestSuccessMapper()
        }
    }
}
