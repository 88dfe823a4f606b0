/*
 * Defines the rows of a member list: two header kinds whose ids are fixed enum constant names,
 * member rows keyed by the friend's id, and request rows keyed by the request's composite id.
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

sealed class MemberListEntry(override val id: String) : Identifiable {

    class RequestHeader : MemberListEntry(MemberListEntryHeader.REQUEST_HEADER.name)

    class MembersHeader : MemberListEntry(MemberListEntryHeader.MEMBERS_HEADER.name)

    class Member(val participant2: Friend) : MemberListEntry(participant2.id)

    class MemberRequest(val groupMembershipRequest: GroupMembershipRequest) : MemberListEntry(groupMembershipRequest.id)
}
