/*
 * Display state for a members strip: id, type, title resource, items, formatted total and whether
 * "see all" is visible.
 */
package app.wall.members

import uk.co.valroro.domain.members.MembersFragment

data class MembersData(
        val id: String?,
        val type: MembersFragment.MemberType,
        val titleRes: Int,
        val members: List<MemberItem>,
        val formattedMembersCount:String,
        val seeAllButtonVisible:Boolean
)
