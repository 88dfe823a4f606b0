/*
 * Shows one group's details and the membership action that fits the user's state, driven by a
 * GroupMembershipViewModel. The group from the arguments is drawn at once, then every group the
 * view model emits redraws the same views through showGroup. Joining or requesting membership
 * triggers a reload of the group. Leaving, or the view model finishing, closes the screen. The
 * injected repositories must be set in onCreate before the lazy view model is first read in
 * onViewCreated.
 */
package uk.co.valroro.domain.groupInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.actionbar.ActionBarSettings
import app.analytics.events.AnalyticsEvents
import app.dialog2.ActivityNavigationHandler
import app.dialog2.ResourceStrings
import app.group.members.GroupMembershipViewModel
import app.groups.friends.GroupRepository
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.members.presenter.MembersRepository
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.fragment.BaseFragment
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.gifting4women.R

/**
 * A group's info page (ActivityNavigationHandler.navigateToGroupInfo): image, name, description,
 * member count, and join, leave or cancel-request by the user's membership; "see members" opens
 * the member list. The group passed in shows at once, then the loaded one replaces it.
 */
class GroupInfoFragment : BaseFragment() {

    lateinit var membersRepository: MembersRepository

    lateinit var groupsRepository: GroupRepository

    lateinit var stringProvider: ResourceStrings

    lateinit var postTracker: AnalyticsEvents

    /**
     * Lazy, so the first read happens in onViewCreated, after onCreate has injected the
     * repositories. ViewModelProviders keeps one instance per fragment across configuration
     * changes.
     */
    private val viewModel: GroupMembershipViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory { GroupMembershipViewModel(membersRepository, groupsRepository, postTracker) })
            .get(GroupMembershipViewModel::class.java)
    }

    /**
     * The title is the argument group's name, or null when there is no group argument.
     */
    override val actionBarConfig: ActionBarSettings?
        get() = ActionBarSettings.initStandard(arguments?.getParcelable<Group>(ARG_GROUP)?.name).apply { leftIconMode = uk.co.valroro.actionbar.LeftIconMode.BACK }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_group_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a group argument or a key, nothing is observed, wired or loaded, and the layout
        // stays empty.
        val group = arguments?.getParcelable<Group>(ARG_GROUP) ?: return
        val key = group.key ?: return
        // Draws the passed-in group so the screen is filled while loadGroup runs.
        showGroup(view, group)

        viewModel.group.observe(viewLifecycleOwner, Observer { showGroup(view, it) })
        // After a join or a membership request, reloading the group lets showGroup switch which
        // action button is visible.
        viewModel.joinedGroup.observe(viewLifecycleOwner, Observer { viewModel.loadGroup(key) })
        viewModel.membershipRequestKey.observe(viewLifecycleOwner, Observer { viewModel.loadGroup(key) })
        // Leaving the group, or a finished signal, pops this screen.
        viewModel.leftGroupKey.observe(viewLifecycleOwner, Observer { activity?.onBackPressed() })
        viewModel.finished.observe(viewLifecycleOwner, Observer { activity?.onBackPressed() })
        // Each headerData value opens the member list for its id, title and type.
        viewModel.headerData.observe(viewLifecycleOwner, Observer {
            ActivityNavigationHandler(requireActivity()).navigateToMembers(it.id, it.title, it.type)
        })

        view.findViewById<View>(R.id.group_info_join)!!.setOnClickListener { viewModel.joinGroup(key) }
        view.findViewById<View>(R.id.group_info_leave)!!.setOnClickListener { viewModel.leaveGroup(key) }
        view.findViewById<View>(R.id.group_info_cancel_request)!!.setOnClickListener { viewModel.cancelMembershipRequest(key) }
        // The account id falls back to 0 when there is no current account. The admin flag comes
        // from the argument group captured here, not from a reloaded one.
        view.findViewById<View>(R.id.group_info_see_members)!!.setOnClickListener {
            ActivityNavigationHandler(requireActivity()).navigateToGroupMembers(
                key, group.name, accountRepository.currentAccount()?.id?.toLong() ?: 0L, group.userRole == UserRole.ADMIN)
        }

        viewModel.loadGroup(key)
    }

    private fun showGroup(view: View, group: Group) {
        view.findViewById<TextView>(R.id.group_info_name)!!.text = group.name
        view.findViewById<TextView>(R.id.group_info_description)!!.text = group.description
        // The plural form is picked by membersCount under the device locale's plural rules, e.g. 1
        // and 5 can select different strings.
        view.findViewById<TextView>(R.id.group_info_members_count)!!.text =
            stringProvider.getQuantityString(R.plurals.group_info_members, group.membersCount)
        ImageLoader.loadVersions(group.image?.versions, view.findViewById<ImageView>(R.id.group_info_image)!!, ImageScaleType.PLAIN)

        // Exactly one of join, leave and cancel-request shows for NOT_MEMBER, MEMBER and
        // REQUESTED. Any other membership value hides all three.
        val membership = group.userMembership
        view.findViewById<View>(R.id.group_info_join)!!.visibility = visibleIf(membership == UserMembership.NOT_MEMBER)
        view.findViewById<View>(R.id.group_info_leave)!!.visibility = visibleIf(membership == UserMembership.MEMBER)
        view.findViewById<View>(R.id.group_info_cancel_request)!!.visibility =
            visibleIf(membership == UserMembership.REQUESTED)
        view.findViewById<View>(R.id.group_info_see_members)!!.visibility = visibleIf(group.membersViewable)
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons take no space in the layout.
     */
    private fun visibleIf(show: Boolean) = if (show) View.VISIBLE else View.GONE

    companion object {
        const val ARG_GROUP = "ARG_GROUP"
        const val ARG_ACTIVATE_EDIT = "ARG_ACTIVATE_EDIT"

        /**
         * Packs the group and the edit flag under the keys above; onViewCreated reads only
         * ARG_GROUP.
         */
        fun createArguments(group: Group, activateEdit: Boolean): Bundle = Bundle().apply {
            putParcelable(ARG_GROUP, group)
            putBoolean(ARG_ACTIVATE_EDIT, activateEdit)
        }
    }
}
