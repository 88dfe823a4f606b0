/*
 * Receives "see all" taps with a group key and type, and member avatar taps.
 */
package app.wall.members

import app.avatar.AvatarController
import uk.co.valroro.domain.members.MembersFragment

interface MembersClickListener {
    fun onSeeAllClick(key: String?, memberTypeEnum: MembersFragment.MemberType)
    fun onAvatarClick(vm: AvatarController)
}
