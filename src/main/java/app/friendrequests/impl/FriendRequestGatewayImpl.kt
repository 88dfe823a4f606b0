/*
 * Wraps each call of a friend-request service in an RxJava Single that runs on the io scheduler
 * and ends in a Result, with errors thrown by the service call turned into Failure values. Every
 * method follows one path: call the service, move work to io, convert a thrown error through
 * EitherErrors, then fold the service's either so that errors are kept or remapped and successes
 * are replaced by the caller's own id. sendFriendRequest is the exception and maps its response to
 * a Friend. Count updates go through one shared subject that this class creates but never emits
 * to.
 */
package app.friendrequests.impl

import app.api.friendrequests.FriendRequestService
import app.friendrequests.impl.data.mapper.FriendRequestMapper
import app.friendrequests.impl.model.value.FriendRequestFailure
import app.list.state.DefaultListState
import app.list.EitherErrors
import app.resources.result.Result
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.reactivex.Single
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class FriendRequestGatewayImpl(
    val sendFriendRequestService: FriendRequestService
) : FriendRequestsRepository  {

    init {
        // Created with all defaults and not kept
        DefaultListState<Friend>()
    }

    /**
     * A PublishSubject delivers only values emitted after a subscriber joins, with no replay, so
     * late subscribers miss earlier counts.
     */
    val countSubject: PublishSubject<Int> = PublishSubject.create<Int>()

    /**
     * userId must parse as a Long, since it is passed to toFailure as a number; a non-numeric id
     * makes toLong throw inside map, after onErrorReturn, so the Single ends in error instead of a
     * Failure.
     */
    override fun sendFriendRequestToUser(userId: String): Single<Result<FriendRequestFailure, String>> {
        return sendFriendRequestService.getFriendRequestStatus(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { Result.Failure(EitherErrors.fromThrowable(it)) }
            .map { either ->
                either.fold(
                    { error -> either.failure(FriendRequestMapper.toFailure(userId.toLong(), error)) },
                    { result -> either.success(userId) }
                ) as Result<FriendRequestFailure, String>
            }
    }

    /**
     * Service errors pass through unchanged as BasicError, and on success the service payload is
     * dropped and the accepted id is returned.
     */
    override fun acceptFriendRequest(id: Long): Single<Result<BasicError, Long>> {
        return sendFriendRequestService.acceptFriendRequest(id)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { Result.Failure(EitherErrors.fromThrowable(it)) }
            .map { either ->
                either.fold(
                    { error -> either.failure(error) },
                    { result -> either.success(id) }
                ) as Result<BasicError, Long>
            }
    }

    override fun sendFriendRequest(id: Long): Single<Result<FriendRequestFailure, Friend>> {
        // The request is built when the method is called, not when the Single is subscribed, so it
        // is made once per call even if the Single is subscribed several times.
        val request = FriendRequestMapper.toRequest(id)
        return sendFriendRequestService.sendFriendRequest(request)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { Result.Failure(EitherErrors.fromThrowable(it)) }
            .map { either ->
                either.fold(
                    { error -> either.failure(FriendRequestMapper.toFailure(id, error)) },
                    { result -> either.success(FriendRequestMapper.toFriend(result)) }
                ) as Result<FriendRequestFailure, Friend>
            }
    }

    /**
     * followUser, blockUser and unfollowUser share this shape: the error is kept as BasicError and
     * the success carries the same userId string.
     */
    override fun followUser(userId: String): Single<Result<BasicError, String>> {
        return sendFriendRequestService.followUser(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { Result.Failure(EitherErrors.fromThrowable(it)) }
            .map { either ->
                either.fold(
                    { error -> either.failure(error) },
                    { result -> either.success(userId) }
                ) as Result<BasicError, String>
            }
    }

    override fun blockUser(userId: String): Single<Result<BasicError, String>> {
        return sendFriendRequestService.blockUser(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { Result.Failure(EitherErrors.fromThrowable(it)) }
            .map { either ->
                either.fold(
                    { error -> either.failure(error) },
                    { result -> either.success(userId) }
                ) as Result<BasicError, String>
            }
    }

    override fun unfollowUser(userId: String): Single<Result<BasicError, String>> {
        return sendFriendRequestService.unfollowUser(userId)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { Result.Failure(EitherErrors.fromThrowable(it)) }
            .map { either ->
                either.fold(
                    { error -> either.failure(error) },
                    { result -> either.success(userId) }
                ) as Result<BasicError, String>
            }
    }

    /**
     * Removal is carried out by the service's reject call.
     */
    override fun removeFriendRequest(id: Long): Single<Result<BasicError, Long>> {
        return sendFriendRequestService.rejectFriendRequest(id)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { Result.Failure(EitherErrors.fromThrowable(it)) }
            .map { either ->
                either.fold(
                    { error -> either.failure(error) },
                    { result -> either.success(id) }
                ) as Result<BasicError, Long>
            }
    }

    /**
     * Unlike accept and remove, cancel remaps its error through toFailure, so callers get a
     * FriendRequestFailure tied to this id.
     */
    override fun cancelFriendRequest(id: Long): Single<Result<FriendRequestFailure, Long>> {
        return sendFriendRequestService.cancelFriendRequest(id)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .onErrorReturn { Result.Failure(EitherErrors.fromThrowable(it)) }
            .map { either ->
                either.fold(
                    { error -> either.failure(FriendRequestMapper.toFailure(id, error)) },
                    { result -> either.success(id) }
                ) as Result<FriendRequestFailure, Long>
            }
    }

    /**
     * The same instance is returned on every call, and since its type is Subject, callers can push
     * counts with onNext as well as observe them.
     */
    override fun getCountUpdates(): Subject<Int> {
        return countSubject
    }

}
