/*
 * Declares the data source for groups, members and membership requests. Cached lists are exposed
 * as BehaviorSubjects and one-shot lookups as Singles. Member and request lookups return a Result
 * holding either a BasicError or the value, so failures arrive as data rather than as an Rx error.
 */
package app.groups.friends

import app.list.state.RecordsState
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse

interface GroupRepository {
  /**
   * A BehaviorSubject replays its latest records state to each new subscriber.
   */
  fun getFriendsSubject(): BehaviorSubject<RecordsState<Friend>>
  fun getGroupListSubject(): BehaviorSubject<RecordsState<GroupListEntry>>
  fun getGroups(): Single<List<Group>>
  fun getJoinedGroups(): Single<List<Group>>
  fun getAppNewMembers(): Single<Result<BasicError, FriendsWithTotalCount>>
  /**
   * Answers synchronously rather than through a Single, and takes a nullable group id.
   */
  fun isMember(groupId: String?): Boolean
  fun getGroup(groupId: String): Single<Result<BasicError, Group>>
  fun getGroupAdminMembers(groupId: String): Single<Result<BasicError, FriendsWithTotalCount>>

  fun getGroupNewMembers(groupId: String): Single<Result<BasicError, FriendsWithTotalCount>>
  fun getMembershipRequests(groupId: String): Single<Result<BasicError, GroupMembershipRequestsResponse>>
  fun clearCache()
  fun refresh()
  fun reload()
}
