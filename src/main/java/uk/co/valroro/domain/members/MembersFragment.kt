/*
 * Shows a refreshable, paged list of members for one target id, and uses a MemberType to pick
 * which view-model load to run. createArguments builds the Bundle that onCreate reads back.
 * onCreate then injects the repositories and starts the first load before any view exists.
 * onCreateView attaches the adapter and observes three LiveData streams: list state goes to the
 * adapter and stops the spinner, friend events open a profile, and a selected member refreshes its
 * row. Row actions from the adapter go back to the view model as integer codes.
 */
package uk.co.valroro.domain.members

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.actionbar.ActionBarSettings
import app.list.state.RecordsState
import app.friendrequests.impl.FriendRequestsRepository
import app.groups.friends.GroupRepository
import app.members.presenter.MembersRepository
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.fragment.RecyclerFragment
import app.media.picker.PickerRequestCode
import app.dialog2.ActivityNavigationHandler
import ui.style.themeOfFragment
import app.members.viewmodel.MembersViewModel
import app.members.adapter.MembersAdapter
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.members.model.entity.MemberListEntry
import uk.co.valroro.gifting4women.R

class MembersFragment : RecyclerFragment() {

    companion object {
        fun createArguments(id: String, name: String?, userId: Long, canFetchRequests: Boolean, type: MemberType , sectionTitle: String?): Bundle {
            return Bundle().apply {
                putString("ARG_ID", id)
                putString("ARG_NAME", name)
                putLong("ARG_USER_ID", userId)
                // The type is stored by ordinal, so reordering MemberType changes how existing
                // bundles decode.
                putInt("ARG_TYPE", type.ordinal)
                putBoolean("ARG_CAN_FETCH_REQUESTS", canFetchRequests)
                putString("ARG_SECTION_TITLE", sectionTitle)
            }
        }
    }

    /**
     * The three repositories are set by Injector.of(this).inject in onCreate, so viewModel must
     * not be touched before that call.
     */
    lateinit var membersRepository: MembersRepository

    lateinit var friendsRepository: FriendRequestsRepository

    lateinit var groupsRepository: GroupRepository

    private var type: MembersFragment.MemberType = MembersFragment.MemberType.GROUP

    private var targetId: String = ""

    /**
     * Only ever assigned from getLong, which yields 0 when the key is absent, so it is never
     * actually null here.
     */
    private var userId: Long? = 0L

    private var canFetchRequests: Boolean = false

    private var sectionTitle: String? = null

    /**
     * Lazy, so the factory lambda reads the repositories only after injection, on first access in
     * loadFirstPage.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            MembersViewModel(groupsRepository, membersRepository, friendsRepository)
        }).get(MembersViewModel::class.java)
    }

    private val adapter by lazy {
        // The feature flag and the elementClicked reference are fixed when the adapter is first
        // used.
        MembersAdapter(appRepository.appFeatures().friendsAndMessagingEnabled(), ::elementClicked)
    }

    // Action codes come from the adapter's item buttons
    private fun elementClicked(element: MemberListEntry, action: Int) {
        // Codes other than 0, 1, 2 and 4 (for example 3) are ignored without error.
        when(action) {
            0 -> viewModel.selectMember(element)
            1 -> viewModel.updateMember(targetId, element)
            2 -> viewModel.removeMember(targetId, element)
            4 -> viewModel.removeFriend(element)
        }
    }

    override val actionBarConfig: ActionBarSettings get() {
        return ActionBarSettings.createSearchClose(sectionTitle ?: "Members")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.of(this).inject(this)
        arguments?.let {
            targetId = it.getString("ARG_ID") ?: ""
            // Missing ARG_TYPE falls back to index 0, GROUP; an ordinal beyond the enum size
            // throws ArrayIndexOutOfBoundsException.
            type = MemberType.values()[it.getInt("ARG_TYPE", 0)]
            userId = it.getLong("ARG_USER_ID")
            canFetchRequests = it.getBoolean("ARG_CAN_FETCH_REQUESTS")
            sectionTitle = it.getString("ARG_SECTION_TITLE")
        }
        // Runs before the view exists; results wait in LiveData until the observers below attach.
        loadFirstPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parent = super.onCreateView(inflater, container, savedInstanceState)
        // The non-null assertion throws if super.onCreateView did not set recyclerView.
        recyclerView!!.adapter = adapter
        swipeRefresh?.setColorSchemeColors(themeOfFragment().color("post_tint"))

        // Bound to viewLifecycleOwner so that observers are dropped with the view and not stacked
        // when it is recreated.
        viewModel.membersLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { showMembers(it) }
        })

        viewModel.friendRequestsLiveData.observe(viewLifecycleOwner, Observer {
            // Only a non-null result from getContentIfNotHandled leads to openProfile.
            it?.getContentIfNotHandled()?.let { friend ->
                openProfile(friend)
            }
        })

        viewModel.selectedMemberLiveData.observe(viewLifecycleOwner, Observer {
            it?.let { updateMember(it) }
        })

        return parent
    }

    override val layoutRes get() = R.layout.fragment_group_info_members

    override fun loadNextPage() {
        // Only GROUP loads further pages by id; every other type re-runs refreshMembers instead.
        when (type) {
            MemberType.GROUP -> {
                viewModel.loadMembers(targetId)
            }
            else -> {
                viewModel.refreshMembers()
            }
        }
    }

    override fun loadFirstPage() {
        Log.i("REFRESH_MEMEBERS", "TYPE: ${type.name}")
        when (type) {
            MemberType.GROUP -> {
                // For GROUP, canFetchRequests chooses between unblockMember and rejectMember for
                // the target id.
                if(canFetchRequests) {
                    viewModel.unblockMember(targetId)
                } else {
                    viewModel.rejectMember(targetId)
                }
            }
            MemberType.EVENT -> {
                viewModel.clearEventMembers(targetId)
            }
            MemberType.LIKES -> {
                viewModel.loadPostMembers(targetId)
            }

            MemberType.APP_NEW -> {
                viewModel.loadAppNewMembers()
            }

            MemberType.GROUP_NEW -> {
                viewModel.loadGroupNewMembers(targetId)
            }

            MemberType.ADMINS -> {
                viewModel.loadGroupAdminMembers(targetId)
            }
        }
    }

    override val bottomNavVisibility: Int get() {
        return View.GONE
    }

    private fun showMembers(it: RecordsState<MemberListEntry>) {
        adapter.submitState(it)
        // Clears the pull-to-refresh spinner on every state delivered, whatever its content.
        swipeRefresh?.isRefreshing = false
    }

    private fun updateMember(member: MemberListEntry) {
        adapter.updateMember(member)
    }

    private fun openProfile(it: Friend) {
        // userId is passed as read from arguments, 0 when none was supplied.
        ActivityNavigationHandler(requireActivity()).openSelfOrFriendAccountForRequest(PickerRequestCode.PROFILE_CHANGED, it.id.toLong(), userId)
    }

    /**
     * Declaration order is part of the argument format, because createArguments and onCreate use
     * ordinals.
     */
    enum class MemberType {
        GROUP,
        EVENT,
        LIKES,
        APP_NEW,
        GROUP_NEW,
        ADMINS
    }
}
