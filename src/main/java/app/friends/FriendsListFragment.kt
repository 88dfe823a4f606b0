/*
 * Shows a paged list of one user's friends or followings, and lets the viewer add or cancel a
 * relation with that user from header buttons. newInstance packs the user id, name and list-type
 * ordinal into the arguments, and onCreate unpacks them. onCreateView builds the adapter, wires
 * the buttons, subscribes to the view model's LiveData chosen by list type, and then asks for the
 * first page. Every relation event goes through updateFriendRelation, which either toggles the
 * header buttons or patches a single adapter row. The view model is looked up lazily from the
 * parent fragment or the activity, so it can only be read once the fragment is attached.
 */
package app.friends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import app.actionbar.ActionBarSettings
import app.list.state.RecordsState
import app.friendrequests.impl.model.value.FriendRequestFailure
import app.ui.fragment.RecyclerFragment
import app.scope.ui.Injector
import app.scope.ui.VmProvider as VMProvider
import app.dialog2.ActivityNavigationHandler
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.domain.friendsandfollowers.FriendsListType
import uk.co.valroro.gifting4women.R
import org.jetbrains.anko.onClick

class FriendsListFragment : RecyclerFragment() {

    /**
     * Id of the user whose list is shown and the target of both header buttons;
     * updateFriendRelation compares it as a string against event ids.
     */
    private var userId: Long = 0
    private var friendsListType: FriendsListType? = null
    private lateinit var adapter: FriendsAdapter

    private lateinit var emptyMessage: TextView

    private lateinit var addFriendButton: View
    private lateinit var cancelRequestButton: View
    private lateinit var progressBar: ProgressBar
    private var userName = ""

    // Taken from the parent fragment when it provides one, otherwise from the hosting activity
    val viewModel: FriendsViewModel by lazy {
        // The parent fragment is checked before the activity, and a provider that returns some
        // other type throws instead of falling back to the activity.
        if (parentFragment is VMProvider<*>) {
            (parentFragment as VMProvider<*>).provideViewModel() as? FriendsViewModel
                ?: throw RuntimeException("Parent activity VMProvider return invalid vm model type")
        } else if (activity is VMProvider<*>) {
            (activity as VMProvider<*>).provideViewModel() as? FriendsViewModel
                ?: throw RuntimeException("Parent activity VMProvider return invalid vm model type")
        } else {
            throw RuntimeException("Parent activity does not implements VMProvider interface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.component(this).inject(this)

        arguments?.let {
            userId = it.getLong(ARG_USER_ID)
            it.getLong(ARG_CURRENT_USER_ID)
            userName = it.getString(USER_NAME, "")
            // The enum is picked by ordinal, so this must match the ordinal written in
            // newInstance; a missing value reads as 0 and picks the first constant, and a number
            // past the end throws.
            friendsListType = FriendsListType.values()[it.getInt(ARG_LIST_TYPE)]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The superclass inflates layoutRes, and the !! makes a null view fail here rather than
        // later.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        adapter = FriendsAdapter(
            ::friendSelected,
            getEmptyLayoutRes(),
            appRepository.appFeatures().friendsAndMessagingEnabled()
        )
        recyclerView?.adapter = adapter

        val noFriendLayout: LinearLayout = view.findViewById<LinearLayout>(R.id.layout_no_friend)!!
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)!!
        addFriendButton = view.findViewById<View>(R.id.add_as_friend)!!
        cancelRequestButton = view.findViewById<View>(R.id.button_cancel_request)!!
        emptyMessage = view.findViewById<TextView>(R.id.tv_emtpy_message)!!
        emptyMessage.text = resources.getString(R.string.friends_and_followings_empty_message, userName)

        // Both buttons hide and the progress bar shows until an observer reports a relation for
        // userId; updateFriendRelation then brings back exactly one button.
        addFriendButton.onClick {
            addFriendButton.visibility = View.GONE
            cancelRequestButton.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            viewModel.acceptFriendRequest(userId)
        }

        cancelRequestButton.onClick {
            addFriendButton.visibility = View.GONE
            cancelRequestButton.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            viewModel.removeFriend(userId)
        }

        // The three observers below are shared by both list types, and each one reduces its event
        // to an id and a relationship for updateFriendRelation.
        val friendUpdates = Observer<Friend> { friend ->
            friend?.let {
                updateFriendRelation(it.id, it.relationship)
            }
        }

        // Removal events carry a Long, so it is turned into the string form that Friend ids use
        // before the comparison.
        val userIdRemover = Observer<Long> { removedUserId ->
            removedUserId?.let {
                updateFriendRelation(it.toString(), Relationship.NO_RELATION)
            }
        }

        // Accept and remove failures both reset the relation to NO_RELATION, which puts the add
        // button back for the shown user.
        val sameFriendUpdates = Observer<FriendRequestFailure> { failure ->
            updateFriendRelation(failure?.userId.toString(), Relationship.NO_RELATION)
        }

        viewModel.refreshSignal.observe(viewLifecycleOwner, Observer<Boolean> {
            setLoading(false)
        })

        // Any other list type registers no observers, so no rows ever arrive even though the first
        // page is still requested.
        when (friendsListType) {
            FriendsListType.FOLLOWERS -> {
                viewModel.followingsState.observe(viewLifecycleOwner, Observer<RecordsState<Friend>> { state ->
                    state?.let {
                        showFriends(it)
                    }
                })
                viewModel.followingsAccepted.observe(viewLifecycleOwner, friendUpdates)
                viewModel.followingsRemovedUserId.observe(viewLifecycleOwner, userIdRemover)

                viewModel.followingsAcceptFailure.observe(viewLifecycleOwner, sameFriendUpdates)
                viewModel.followingsRemoveFailure.observe(viewLifecycleOwner, sameFriendUpdates)
                Unit
            }
            FriendsListType.FOLLOWINGS -> {
                viewModel.friendsState.observe(viewLifecycleOwner, Observer<RecordsState<Friend>> { state ->
                    state?.let {
                        showFriends(it)
                    }
                })
                viewModel.friendsAccepted.observe(viewLifecycleOwner, friendUpdates)
                viewModel.friendsRemovedUserId.observe(viewLifecycleOwner, userIdRemover)

                viewModel.friendsAcceptFailure.observe(viewLifecycleOwner, sameFriendUpdates)
                viewModel.friendsRemoveFailure.observe(viewLifecycleOwner, sameFriendUpdates)
                Unit
            }
            else -> Unit
        }
        // The first page is asked for as the list is made; paging and swipe-refresh ask for the rest.
        loadFirstPage()
        return view
    }

    /**
     * Action 2 removes the friend and action 3 opens their account; other codes do nothing. The !!
     * throws when no account is current.
     */
    private fun friendSelected(friend: Friend, action: Int) {
        when (action) {
            2 -> viewModel.removeFriend(friend.id.toLong())
            3 -> with(ActivityNavigationHandler(requireActivity())) {
                openSelfOrFriendAccount(friend.id.toLong(), accountRepository.currentAccount()!!.id.toLong())
            }
        }
    }

    private fun getEmptyLayoutRes(): Int {
        return when (friendsListType) {
            FriendsListType.FOLLOWINGS -> R.layout.empty_following_list
            FriendsListType.FOLLOWERS -> R.layout.empty_followers_list
            else -> R.layout.empty_list_generic
        }
    }

    /**
     * A Failed state triggers signalRefresh and is shown as Refreshing with the same records. For
     * example, a failure that holds 20 rows still shows those 20 rows instead of dropping them.
     */
    private fun showFriends(friendsState: RecordsState<Friend>) {
        setLoading(false)
        var state = friendsState
        if (state is RecordsState.Failed) {
            viewModel.signalRefresh()
            state = RecordsState.Refreshing(state.records)
        }
        adapter.submitState(state)
    }

    /**
     * With userId 42: id "42" with NO_RELATION shows the add button, id "42" with any other
     * relation shows the cancel button, and id "7" updates that row in place. Ids not present in
     * the adapter are ignored.
     */
    private fun updateFriendRelation(id: String, relationship: Relationship) {
        if (userId.toString() == id && relationship == Relationship.NO_RELATION) {
            progressBar.visibility = View.GONE
            addFriendButton.visibility = View.VISIBLE
            cancelRequestButton.visibility = View.GONE
            return
        } else if (userId.toString() == id) {
            progressBar.visibility = View.GONE
            addFriendButton.visibility = View.GONE
            cancelRequestButton.visibility = View.VISIBLE
            return
        }
        (adapter.findItemById(id) as Friend?)?.let { friend ->
            friend.relationship = relationship
            // The friend object is changed in place first, so updateItem receives the changed
            // instance.
            adapter.updateItem(friend)
        }
    }

    override val layoutRes: Int get() {
        return R.layout.fragment_friends_and_followings_list
    }

    override val actionBarConfig: ActionBarSettings? get() {
        return ActionBarSettings.createPostOptionalTitle(userName)
    }

    /**
     * While the adapter is already loading, the call returns at once so that scrolling cannot
     * queue duplicate page requests.
     */
    override fun loadNextPage() {
        if (adapter.isLoading()) return
        when (friendsListType) {
            FriendsListType.FOLLOWINGS -> viewModel.loadMoreFriends()
            FriendsListType.FOLLOWERS -> viewModel.loadMoreFollowings()
            else -> Unit
        }
    }

    /**
     * The superclass step runs first, and then the fetch that matches the list type is started.
     */
    override fun loadFirstPage() {
        super.loadFirstPage()
        when (friendsListType) {
            FriendsListType.FOLLOWINGS -> viewModel.fetchFriends()
            FriendsListType.FOLLOWERS -> viewModel.fetchFollowings()
            else -> Unit
        }
    }

    /**
     * The bottom navigation stays hidden while this list is on screen.
     */
    override val bottomNavVisibility get() = View.GONE

    companion object {
        private const val ARG_LIST_TYPE = "LIST_TYPE"
        private const val ARG_USER_ID = "USER_ID"
        private const val ARG_CURRENT_USER_ID = "CURRENT_USER_ID"
        private const val USER_NAME = "USERNAME"

        fun getListTypeKey() = ARG_LIST_TYPE
        fun getUserIdKey() = ARG_USER_ID
        fun getCurrentUserIdKey() = ARG_CURRENT_USER_ID
        fun getUsernameKey() = USER_NAME

        /**
         * Callers must build the fragment through this method, because onCreate reads only these
         * keys; the key getters let other code read the same bundle.
         */
        fun newInstance(
            userId: Long,
            currentUserId: Long,
            userName: String,
            friendsListType: FriendsListType
        ): FriendsListFragment {
            val fragment = FriendsListFragment()
            val args = Bundle()
            args.putLong(getUserIdKey(), userId)
            args.putLong(getCurrentUserIdKey(), currentUserId)
            args.putString(getUsernameKey(), userName)
            args.putInt(getListTypeKey(), friendsListType.ordinal)
            fragment.arguments = args
            return fragment
        }
    }
}
