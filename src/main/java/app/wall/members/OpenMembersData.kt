/*
 * A request to open a member list: an optional id, a title and a member type.
 */
package app.wall.members

import uk.co.valroro.domain.members.MembersFragment

data class OpenMembersData(val id:String?,val title:String,val type: MembersFragment.MemberType)
