package app.groups.friends

import app.list.state.RecordsState
import app.resources.result.Result
import l.c.g_2
import l.c.u.a
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse

/**
 * Source of group and member data, exposed as streams wrapping Result or RecordsState so callers
 * see errors as values.
 */
interface GroupRepository {
  val friendsSubject: a<RecordsState<Friend>>
  val groupListSubject: a<RecordsState<GroupListEntry>>
  val groups: g_2<List<Group>>
  val joinedGroups: g_2<List<Group>>
  val appNewMembers: g_2<Result<BasicError, FriendsWithTotalCount>>
  /**
   * Answers synchronously, unlike the stream-returning lookups below.
   */
  fun isMember(groupId: String): Boolean
  fun getGroup(groupId: String): g_2<Result<BasicError, Group>>
  fun getGroupAdminMembers(groupId: String): g_2<Result<BasicError, FriendsWithTotalCount>>

  /**
   * Per-group counterpart of appNewMembers, carrying the same total-count shape.
   */
  fun getGroupNewMembers(groupId: String): g_2<Result<BasicError, FriendsWithTotalCount>>
  fun getMembershipRequests(groupId: String): g_2<Result<BasicError, GroupMembershipRequestsResponse>>
  fun clearCache()
  fun refresh()
  fun reload()
}
