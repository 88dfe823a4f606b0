/*
 * Shows a fixed list of friends carried in the fragment's arguments. createArguments packs the
 * list, and onViewCreated hands the adapter to the RecyclerView and calls loadFirstPage, which
 * unpacks it. Nothing is fetched, so loading ends at once.
 */
package uk.co.valroro.domain.messages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.actionbar.ActionBarSettings
import app.conversation.chat.FriendListAdapter
import app.dialog2.ActivityNavigationHandler
import app.list.state.RecordsState
import app.ui.fragment.RecyclerFragment
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.gifting4women.R

/**
 * The other members of a group conversation, handed over in the arguments by
 * [ActivityNavigationHandler.navigateToChatMembers]; a member opens that member's profile.
 */
class ConversationMembersFragment : RecyclerFragment() {

    companion object {
        private const val KEY_PARTICIPANTS = "PARTICIPANTS"

        fun createArguments(participants: List<Friend>): Bundle = Bundle().apply {
            // The list is copied into an ArrayList because the Bundle call takes only that type;
            // the bundle holds the copy, not the caller's list.
            putParcelableArrayList(KEY_PARTICIPANTS, ArrayList(participants))
        }
    }

    /**
     * The tap's second value is ignored; the friend's id and display name open the account screen.
     */
    private val adapter = FriendListAdapter { friend, _ ->
        ActivityNavigationHandler(requireActivity())
            .startFriendAccountActivity(friend.id.toLong(), friend.displayName)
    }

    override val layoutRes: Int
        get() = R.layout.fragment_conversation_members

    override val actionBarConfig: ActionBarSettings
        get() = ActionBarSettings.initStandard(getString(R.string.fm_members_title))

    override fun createLayoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView!!.adapter = adapter
        loadFirstPage()
    }

    override fun loadFirstPage() {
        // Missing arguments or a missing key give an empty list rather than a failure.
        val participants = arguments?.getParcelableArrayList<Friend>(KEY_PARTICIPANTS) ?: arrayListOf()
        adapter.submitState(RecordsState.Fresh(participants))
        setLoading(false)
    }
}
