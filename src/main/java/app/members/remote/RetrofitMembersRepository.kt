/*
 * Adapts a members-and-groups network service to the GroupMembersService contract by passing each
 * call to the injected retrofit object and reshaping its single result. Every method follows the
 * same path: the emitted value is wrapped in Result.Right, and any error the call signals is
 * caught by onErrorReturn and emitted as Result.Failure holding a BasicError. Callers therefore
 * receive call failures as ordinary values and must inspect the Result rather than rely on the
 * Single's error channel. The class keeps no state between calls beyond the retrofit reference it
 * is given.
 */
package app.members.remote

import app.resources.result.Result
import app.resources.core.service.members.GroupMembersService
import io.reactivex.Single
import uk.co.valroro.disciple.backend.service.members.MembersServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.members.dto.GetMembersResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupJoinRequestDto
import uk.co.valroro.disciple.core.service.groups.dto.GroupMembershipRequestsResponseDto as GroupMembershipRequestResponseDto
import uk.co.valroro.disciple.core.service.members.dto.GroupResponseDto

/**
 * Internal to the module, so other code reaches it through GroupMembersService; the only
 * dependency is the retrofit object passed to the constructor.
 */
internal class RetrofitMembersRepository(
    private val retrofit: MembersServiceRetrofit
) : GroupMembersService {

    /**
     * nextPage is passed through unchanged, so it must already be the value the service expects
     * for the following page; the response DTO is returned as received.
     */
    override fun getNextGroupMembers(nextPage: String): Single<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getNextGroupMembers(nextPage).map { Result.Right<BasicError, GetMembersResponseDto>(it) }
            .onErrorReturn {
                // The error code is always -1 in this class, so callers cannot tell failures apart
                // by code. A null localizedMessage is replaced so BasicError never receives null,
                // and the original throwable is passed along as the third argument for inspection.
                Result.Failure<BasicError, GetMembersResponseDto>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    override fun approveMembershipRequest(
        groupKey: String,
        memberId: Long
    ): Single<Result<BasicError, Boolean>> {
        // Whatever the service emits is discarded and replaced by true, so a successful Result
        // always carries true; a failed request appears only as Result.Failure, never as false.
        return retrofit.approveMembershipRequest(groupKey, memberId).map { Result.Right<BasicError, Boolean>(true) }
            .onErrorReturn {
                Result.Failure<BasicError, Boolean>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    /**
     * The nullable key is forwarded without a check, so any handling of null is left to the
     * service call.
     */
    override fun getMembershipRequest(key: String?): Single<Result<BasicError, GroupMembershipRequestResponseDto>> {
        return retrofit.getMembershipRequest(key).map { Result.Right<BasicError, GroupMembershipRequestResponseDto>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, GroupMembershipRequestResponseDto>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    /**
     * Typed as Any, the service's raw emission is passed through untouched; callers that need its
     * contents must cast it themselves.
     */
    override fun cancelMembershipRequest(key: String?): Single<Result<BasicError, Any>> {
        return retrofit.cancelMembershipRequest(key).map { Result.Right<BasicError, Any>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, Any>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    override fun declineMembershipRequest(
        groupKey: String,
        memberId: Long
    ): Single<Result<BasicError, Boolean>> {
        // As with approval, the payload is ignored and success is reported as true.
        return retrofit.declineMembershipRequest(groupKey, memberId).map { Result.Right<BasicError, Boolean>(true) }
            .onErrorReturn {
                Result.Failure<BasicError, Boolean>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    /**
     * Returns the same members DTO type as the group, paging and liked-member queries, so results
     * from all four calls can be handled by the same code.
     */
    override fun getEventMembers(groupKey: String): Single<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getEventMembers(groupKey).map { Result.Right<BasicError, GetMembersResponseDto>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, GetMembersResponseDto>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    override fun getGroup(groupKey: String): Single<Result<BasicError, GroupResponseDto>> {
        return retrofit.getGroup(groupKey).map { Result.Right<BasicError, GroupResponseDto>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, GroupResponseDto>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    override fun getGroupMembers(groupKey: String): Single<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getGroupMembers(groupKey).map { Result.Right<BasicError, GetMembersResponseDto>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, GetMembersResponseDto>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    /**
     * Paging counterpart of getMembershipRequest: both produce the same membership-request DTO, so
     * the first page and later pages share one type.
     */
    override fun getNextGroupMembershipPage(nextPage: String): Single<Result<BasicError, GroupMembershipRequestResponseDto>> {
        return retrofit.getNextGroupMembershipPage(nextPage).map { Result.Right<BasicError, GroupMembershipRequestResponseDto>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, GroupMembershipRequestResponseDto>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    /**
     * groupKey is forwarded as the only argument to the liked-members query.
     */
    override fun getPostLikedMembers(groupKey: String): Single<Result<BasicError, GetMembersResponseDto>> {
        return retrofit.getPostLikedMembers(groupKey).map { Result.Right<BasicError, GetMembersResponseDto>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, GetMembersResponseDto>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    override fun joinGroup(
        groupKey: String?,
        body: Any
    ): Single<Result<BasicError, GroupJoinRequestDto>> {
        // body is typed Any and forwarded unchanged, so its shape is not checked here; groupKey
        // may be null, as in getMembershipRequest.
        return retrofit.joinGroup(groupKey, body).map { Result.Right<BasicError, GroupJoinRequestDto>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, GroupJoinRequestDto>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }

    override fun leaveGroup(groupKey: String?): Single<Result<BasicError, Any>> {
        // As with cancelMembershipRequest, the Any payload passes through as is, and a null
        // groupKey is not rejected before the call.
        return retrofit.leaveGroup(groupKey).map { Result.Right<BasicError, Any>(it) }
            .onErrorReturn {
                Result.Failure<BasicError, Any>(
                    BasicError(
                        -1,
                        it.localizedMessage ?: "",
                        it
                    )
                )
            }
    }
}
