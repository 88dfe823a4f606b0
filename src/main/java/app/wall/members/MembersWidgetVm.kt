/*
 * A members-strip model that turns item lists for admins, new app members or new group members
 * into display state posted to live data. It also forwards avatar and open-members actions to an
 * optional listener. The three show methods share one rule: the title is singular for exactly one
 * item, and the "see all" button appears only above four items.
 */
package app.wall.members

import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable
import app.avatar.AvatarController
import app.dialog2.CompactNumberFormatter
import uk.co.valroro.domain.members.MembersFragment
import uk.co.valroro.gifting4women.R

class MembersWidgetVm(
        override val id: String = "WALL_EMAIL_DIGEST",
        private val listener: MembersActionListener? = null,
        groupKey: String
) : Identifiable {

    /**
     * Filled with postValue, so callers may post from any thread; the observer gets the latest
     * value on the main thread.
     */
    val membersLiveData: MutableLiveData<MembersData> = MutableLiveData()

    fun onAvatarClicked(avatarWidgetVm: AvatarController) {
        // The listener's default onChanged forwards to its onAvatarClicked.
        listener?.onChanged(avatarWidgetVm)
    }

    fun onOpenMembers(data: OpenMembersData) {
        listener?.onOpenMembers(data)
    }

    fun showAdmins(groupKey: String, data: List<MemberItem>,membersCount:Int) {
        val title = if (data.size == 1) R.string.new_group_admin else R.string.new_group_admins
        // For example, five items show the button and four hide it.
        val seeAllButtonVisible = data.size > 4
        val members = data
        val type = MembersFragment.MemberType.ADMINS
        val formattedMembersCount = CompactNumberFormatter.formatCompact(membersCount.toLong())

        membersLiveData.postValue(MembersData(groupKey, type, title, members,formattedMembersCount, seeAllButtonVisible))
    }

    fun showNewAppMembers(data: List<MemberItem>,membersCount: Int) {
        val title = if (data.size == 1) R.string.new_app_member else R.string.new_app_members
        val seeAllButtonVisible = data.size > 4
        val members = data
        val type = MembersFragment.MemberType.APP_NEW
        val formattedMembersCount = CompactNumberFormatter.formatCompact(membersCount.toLong())

        // App-wide members carry no group id.
        membersLiveData.postValue(MembersData(null, type, title, members,formattedMembersCount, seeAllButtonVisible))
    }

    fun showNewGroupMembers(groupKey: String, data: List<MemberItem>,membersCount:Int) {
        val title = if (data.size == 1) R.string.new_group_member else R.string.new_group_members
        val seeAllButtonVisible = data.size > 4
        val members = data
        val type = MembersFragment.MemberType.GROUP_NEW
        val formattedMembersCount = CompactNumberFormatter.formatCompact(membersCount.toLong())

        membersLiveData.postValue(MembersData(groupKey, type, title, members,formattedMembersCount, seeAllButtonVisible))
    }
}
