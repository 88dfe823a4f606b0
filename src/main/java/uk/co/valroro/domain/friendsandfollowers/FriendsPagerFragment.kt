/*
 * Builds the two-tab friends screen. onCreate takes the user id, name and first tab from the
 * arguments or from the signed-in account. onViewCreated links the tab strip to the pager and
 * selects that tab, and createPage builds one list per tab. The shared view model is created on
 * first request and disposed of when the fragment is destroyed.
 */
package uk.co.valroro.domain.friendsandfollowers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.actionbar.ActionBarSettings
import app.bus.RxBus
import app.friendrequests.impl.FriendRequestsRepository
import app.friends.FriendsListFragment
import app.friends.FriendsViewModel
import app.repository.friendaccount.FriendAccountRepository
import app.repository.friendsandfollowings.FriendsAndFollowingsRepository
import app.scope.ui.Injector
import app.scope.ui.VmProvider
import app.ui.fragment.TabsFragment
import javax.inject.Inject
import uk.co.valroro.gifting4women.R

/**
 * The friends screen: one tab per [FriendsListType] (followings, then followers), each a
 * [FriendsListFragment] of the same user. The lists take their [FriendsViewModel] from here, so
 * both tabs share one model. Opened with [createArguments] (user id, name and first tab) or by
 * the deep link friendsAndFollowers/{type}, which names the tab and shows the signed-in user's lists.
 */
class FriendsPagerFragment : TabsFragment(), VmProvider<FriendsViewModel> {

    @Inject lateinit var friendAccountRepository: FriendAccountRepository
    @Inject lateinit var friendRequestsRepository: FriendRequestsRepository
    @Inject lateinit var friendsAndFollowingsRepository: FriendsAndFollowingsRepository

    /**
     * Set in onCreate, and stays 0 when neither the arguments nor the account give an id.
     */
    private var userId: Long = 0
    private var userName = ""
    private var firstTab = FriendsListType.FOLLOWINGS

    /**
     * Kept so that both tabs get the same instance and onDestroy can dispose of it.
     */
    private var viewModel: FriendsViewModel? = null

    /** Made on the first ask, once the fragment is injected, and observing the lists from then on. */
    override fun provideViewModel(): FriendsViewModel = viewModel
        ?: FriendsViewModel(friendAccountRepository, friendsAndFollowingsRepository, friendRequestsRepository, RxBus, userId)
            .apply { observeFriends() }
            .also { viewModel = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before provideViewModel reads the repositories.
        Injector.component(this).inject(this)
        // Without a user id (the deep link) the lists are the signed-in user's.
        val account = accountRepository.getAccount2()
        // An argument id of 0 counts as absent. For example, no argument and account id "42" give
        // 42, and an account id that is not a number gives 0.
        userId = arguments?.getLong(ARG_USER_ID, 0L)?.takeIf { it != 0L } ?: account?.id?.toLongOrNull() ?: 0L
        // A missing name falls back to the account's display name, then to an empty string.
        userName = arguments?.getString(ARG_USER_NAME) ?: account?.displayName.orEmpty()
        // The tab comes by name, from createArguments or as the deep link's {type}; an unknown
        // name keeps the first tab.
        firstTab = FriendsListType.values().firstOrNull { it.name == arguments?.getString(ARG_TYPE) } ?: firstTab
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_friends_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabStrip?.setupWithViewPager(viewPager)
        // On recreation the tab is left as the pager restored it, not reset to firstTab.
        if (savedInstanceState == null) viewPager?.currentItem = firstTab.ordinal
    }

    /**
     * Tab position is the [FriendsListType] ordinal, so R.array.friends_tabs follows the enum's order.
     */
    override fun createPage(position: Int): Fragment =
        FriendsListFragment.newInstance(
            userId,
            accountRepository.getAccount2()?.id?.toLongOrNull() ?: 0L,
            userName,
            FriendsListType.values()[position]
        )

    override val titlesArrayRes: Int = R.array.friends_tabs

    /**
     * This is a getter, so the title reads userName as onCreate set it, not its value at
     * construction.
     */
    override val actionBarConfig: ActionBarSettings? get() = ActionBarSettings.createPostOptionalTitle(userName)

    override val bottomNavVisibility: Int get() = View.GONE

    override fun onDestroy() {
        super.onDestroy()
        // This is null when no tab ever asked for the model, and then nothing is disposed.
        viewModel?.disposeSubscriptions()
    }

    companion object {
        private const val ARG_USER_ID = "USER_ID"
        private const val ARG_USER_NAME = "USERNAME"
        /** The deep link's path argument: friendsAndFollowers/{type}. */
        private const val ARG_TYPE = "type"

        /**
         * Stores the tab by name, which onCreate matches against the FriendsListType names; for
         * example, FOLLOWERS opens on the second tab.
         */
        fun createArguments(id: Long, username: String, tab: FriendsListType): Bundle = Bundle().apply {
            putLong(ARG_USER_ID, id)
            putString(ARG_USER_NAME, username)
            putString(ARG_TYPE, tab.name)
        }
    }
}
