/*
 * Shows a scrollable wall of feed items in a fragment and turns the user's actions on it into
 * navigation, dialogs and view model calls. The companion builders write the arguments, which are
 * read lazily into the group key, icon mode, top-level flag and user id. These values and the
 * injected repositories feed the single WallViewModel built through WallFactory. onViewCreated
 * wires the list, adapter, swipe refresh and the activity's floating button, observes the view
 * model's LiveData, subscribes to its event streams under the VIEW scope and then asks it to
 * reload the feed; onDestroyView undoes that wiring while the view model lives on. Injection in
 * onCreate must come before anything reads a lazy property, because they all build on injected
 * fields.
 */
package uk.co.valroro.domain.wall

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import javax.inject.Inject
import kotlinx.android.synthetic.main.wall_fragment_v2.*
import org.jetbrains.anko.image
import org.jetbrains.anko.onClick
import app.actionbar.ActionBarSettings
import uk.co.valroro.actionbar.LeftIconMode
import app.home.HomeActivity as DiscipleActivity
import uk.co.valroro.analytics.AnalyticsEventsFacade
import app.analytics.events.InviteTracker
import app.analytics.events.AnalyticsEvents as PostTracker
import app.dialogs.EmailConfirmationDialog as ConfirmEmailDialog
import app.api.cache.CacheStatus as LocalDataStorage
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import app.inapp.event.InAppEventBus as DiscipleEventBus
import app.message.MessagePresenter as MessagePipe
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import account.auth.RealtimeNotifier as AccountNotificationsRepository
import account.auth.AccountService2 as AccountRepository
import uk.co.valroro.disciple.core.repository.app.AppRepository
import app.conversation.repository.ConversationRepository as ConversationsRepository
import app.repository.friendaccount.FriendAccountRepository
import app.friendrequests.impl.FriendRequestsRepository
import app.groups.friends.GroupRepository as GroupsRepository
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.posts.feed.WallPostService as PostsRepositoryV2
import posts.cache.PostCache as PostsV2Cache
import app.subscription.BillingService as BillingRepository
import app.subscription.SubscriptionRepository
import app.bus.Event
import app.billing.android.PaywallProvider as AndroidBillingRepositoryFactory
import app.paywall.NoSubscriptionDialog as SubscriptionDialogFragment
import app.wall.feed.FeedAdapter as WallAdapter
import app.wall.feed.FeedItem as WallItem
import app.post.data.LoadState as LoadingState
import app.post.data.NewPostData
import app.inject.contact.WallNavigator
import uk.co.valroro.gifting4women.R
import app.haptics.ImageCallback as HapticFeedback
import app.dialog2.ActivityNavigationHandler as AppNavigator
import app.dialog2.DialogButton
import app.dialog2.DialogHelper
import app.scope.ScopeKey as DisposableScope
import uk.co.valroro.kernel.DisposableScopeOwner
import uk.co.valroro.kernel.EndlessScrollListener
import app.scope.ui.ViewModelFactory
import app.scope.ui.dagger as component
import app.scope.ui.ComponentProvider
import uk.co.valroro.kernel.message.MessageDisplayer
import uk.co.valroro.kernel.nonNullObserver
import uk.co.valroro.kernel.observe
import uk.co.valroro.kernel.observerOrDefault
import uk.co.valroro.kernel.subscribeDelayed
import uk.co.valroro.kernel.subscribeEvent
import uk.co.valroro.kernel.subscribeEvents
import app.ui.subscription.GateDialog as SubscriptionVMEvents
import uk.co.valroro.screen.BottomNavigationScreen
import uk.co.valroro.screen.TrackedScreen
import ui.style.themeOfContext
import ui.style.themeOfFragment
import uk.co.valroro.theme.widget.button.DFloatingActionButton
import uk.co.valroro.ui.ItemVisibilityListener
import uk.co.valroro.ui.hide
import app.wall.members.OpenMembersData
import app.group.feed.FeedSection as WallType
import app.group.feed.GroupFeedViewModel as WallViewModel
import app.group.feed.WallFactory as WallViewModelFactory

/**
 * Open so a subclass can change wallType, layoutResId, isFilterShown, bottomNavigationVisibility,
 * pagingHelper and the toolbar behaviour. Each of these is read when the view model or the view is
 * built.
 */
open class WallFragmentV2 : Fragment(), MessageDisplayer, DisposableScopeOwner, BottomNavigationScreen, TrackedScreen {

    /**
     * All injected fields are set by component().inject(this) in onCreate; being lateinit, any
     * read before that throws.
     */
    @Inject lateinit var postsV2Cache: PostsV2Cache
    @Inject lateinit var heptic: HapticFeedback
    @Inject lateinit var inviteTracker: InviteTracker
    @Inject lateinit var postTracker: PostTracker
    @Inject lateinit var locallDataStorage: LocalDataStorage
    @Inject lateinit var groupsRepository: GroupsRepository
    @Inject lateinit var hashtagsRepository: HashtagsRepository
    @Inject lateinit var typeface: Typeface
    @Inject lateinit var deepLinkExecutor: DeepLinkExecutor
    @Inject lateinit var discipleEventBus: DiscipleEventBus
    @Inject lateinit var friendAccountRepository: FriendAccountRepository
    @Inject lateinit var conversationsRepository: ConversationsRepository
    @Inject lateinit var friendRequestsRepository: FriendRequestsRepository
    @Inject lateinit var androidBillingRepositoryFactory: AndroidBillingRepositoryFactory
    @Inject lateinit var accountNotificationsRepository: AccountNotificationsRepository
    @Inject lateinit var accountRepository: AccountRepository
    @Inject lateinit var subscriptionRepository: SubscriptionRepository
    @Inject lateinit var postsRepositoryV2: PostsRepositoryV2
    @Inject lateinit var appRepository: AppRepository

    /**
     * Created in onViewCreated, then removed from the RecyclerView and set to null in
     * onDestroyView, so each new view gets a fresh listener.
     */
    private var scrollListener: EndlessScrollListener? = null
    /**
     * Looked up in the activity's layout, not this fragment's; while it is null, openNewPost and
     * showCreatePost do nothing.
     */
    private var floatingButton: DFloatingActionButton? = null
    private var eventListener: io.reactivex.disposables.Disposable? = null
    /**
     * The same observer instance is kept for the fragment's whole life, so every call to
     * observer() hands out one object that can later be removed.
     */
    private val messageObserver: Observer<MessagePipe.Message> = Observer { onMessageReceived(it) }
    override val logTag: String = "WallFragmenV2"
    /**
     * Composite disposables keyed by scope, returned as-is by disposables(); LinkedHashMap keeps
     * the scopes in the order they were first added.
     */
    private val scopes: MutableMap<DisposableScope, io.reactivex.disposables.CompositeDisposable> = LinkedHashMap()
    /**
     * Resolves to an empty string when the bundle has no group key, which is the case for the
     * groupArgs, friendArgs and topLevelArgs bundles.
     */
    private val groupKeyLazy: Lazy<String> = lazy { arguments?.getString("ARG_GROUP_KEY") ?: "" }
    /**
     * A missing or null argument gives BACK; the cast to a nullable type lets the elvis operator
     * supply that default instead of throwing.
     */
    private val leftIconModeLazy: Lazy<LeftIconMode> = lazy {
        arguments?.getSerializable("ARG_LEFT_ICON_MODE") as LeftIconMode? ?: LeftIconMode.BACK
    }
    private val isTopLevelLazy: Lazy<Boolean> = lazy { arguments?.getBoolean("ARG_IS_TOP_LEVEL") ?: false }
    /**
     * Only friendArgs writes USER_ID, so every other wall gets an empty user id.
     */
    private val userIdLazy: Lazy<String> = lazy { arguments?.getString("USER_ID") ?: "" }
    /**
     * Built on the first read of billingRepository, which happens in handleSubscriptionEvent. The
     * cast needs the fragment to be attached, because a null activity cannot be cast to
     * FragmentActivity.
     */
    private val billingLazy: Lazy<BillingRepository> =
        lazy { androidBillingRepositoryFactory.createPaywall(activity as FragmentActivity) }
    /**
     * Takes the theme's post_text colour and falls back to the R.color.post_text resource when
     * there is no context or the theme lookup yields null.
     */
    private val textColorLazy: Lazy<Int> =
        lazy { context?.themeOfContext()?.color("post_text") ?: resources.getColor(R.color.post_text) }
    /**
     * Built on the first read of viewModel. ViewModelProviders keeps the instance for this
     * fragment, so the factory lambda runs only while no WallViewModel exists for it yet. Every
     * argument is resolved at that moment, including getGroup, the lazy arguments, wallType and
     * the invitation feed card flag, so the arguments must be set and injection done before then.
     */
    private val viewModelLazy: Lazy<WallViewModel> = lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            WallViewModelFactory.createWall(
                wallType,
                requireContext(),
                AnalyticsEventsFacade(requireContext()),
                postsV2Cache,
                heptic,
                subscriptionRepository,
                appRepository,
                postsRepositoryV2,
                groupsRepository,
                accountRepository,
                accountNotificationsRepository,
                discipleEventBus,
                hashtagsRepository,
                locallDataStorage,
                groupKey,
                getGroup(),
                textColor,
                typeface,
                leftIconMode,
                appRepository.appFeatures().invitationFeedCard(),
                isTopLevel,
                friendAccountRepository,
                conversationsRepository,
                friendRequestsRepository,
                userId,
                postTracker
            )
        }).get(WallViewModel::class.java)
    }
    /**
     * Reading this builds the view model as well, because it reads viewModel.feedPager
     * right away.
     */
    private val pagingHelperLazy: Lazy<WallNavigator> = lazy {
        WallNavigator(
            this,
            viewModel.feedPager,
            viewModel,
            deepLinkExecutor,
            { requireActivity() },
            resources,
            accountRepository
        )
    }
    /**
     * The adapter lives as long as the fragment, across view recreation; onDestroyView clears its
     * holders and binder instead of discarding it.
     */
    private val adapterLazy: Lazy<WallAdapter> = lazy { WallAdapter(inviteTracker) }

    val viewModel: WallViewModel
        get() = viewModelLazy.value

    open val pagingHelper: WallNavigator
        get() = pagingHelperLazy.value

    private val adapter: WallAdapter
        get() = adapterLazy.value

    override fun messageDisposable(): io.reactivex.disposables.Disposable? {
        return eventListener
    }

    override fun setMessageDisposable(messageListener: io.reactivex.disposables.Disposable?) {
        this.eventListener = messageListener
    }

    override fun observer(): Observer<MessagePipe.Message> {
        return messageObserver
    }

    /**
     * Returns the same map on every call, so the scope-based subscribe and dispose helpers all
     * work on shared state.
     */
    override fun disposables(): MutableMap<DisposableScope, io.reactivex.disposables.CompositeDisposable> = scopes

    /**
     * The app bar is expanded as well because a scrollable toolbar may be collapsed while the list
     * sits further down.
     */
    override fun scrollToTop() {
        wall_list_view_recycler.layoutManager?.scrollToPosition(0)
        viewModel.onRefresh()
        expandAppBar()
    }

    /**
     * Builds a new listener on each call; onViewCreated installs one per view.
     */
    fun itemVisibilityListener(): ItemVisibilityListener? {
        return object : ItemVisibilityListener {
            override fun onItemVisible(position: Int) {
                // With 3 items, positions 0 to 2 are tracked, and a stale position of 3 or -1 is
                // dropped, so trackPostView only gets indices the adapter holds now.
                if (adapter.getItems().size > position && position >= 0) {
                    viewModel.trackPostView(position)
                }
            }

            override fun onIdle() {
            }
        }
    }

    open fun isToolbarScrollable(): Boolean = viewModel.isToolbarScrollable()

    private fun openInviteMember(state: Boolean) {
        // Does nothing while the fragment is detached, so the open is only tracked when the screen
        // really opens.
        activity?.let {
            AppNavigator(it).navigateToInviteFriends()
            inviteTracker.trackFeedOpen()
        }
    }

    /**
     * Returns early when the fragment is detached or no key came with the event. Otherwise it
     * needs a signed-in account, because the !! on currentAccount throws without one.
     */
    private fun openMembershipRequest(groupKey: String?) {
        val activity = activity
        if (activity == null || groupKey == null) {
            return
        }
        AppNavigator(activity).navigateToGroupMembers(groupKey, "", accountRepository.currentAccount()!!.id.toLong(), true)
    }

    private fun openNewMembers(data: OpenMembersData) {
        activity?.let {
            AppNavigator(it).navigateToMembers(data.id, data.title, data.type)
        }
    }

    private fun openNewPost(newPostData: NewPostData?) {
        val activity = activity
        val button = floatingButton
        // All three are required: the button supplies the reveal origin, and the event supplies
        // the group and feed mode.
        if (activity != null && button != null && newPostData != null) {
            // The new post screen is revealed from the centre of the floating button
            val (x_axis, y_axis) = Pair(button.x + button.width / 2, button.y + button.height / 2)
            // For a button at x 100 with width 60, revealX is 100 + 30 = 130. The width is halved
            // with integer division, so a width of 61 also adds 30, and toInt drops any fraction
            // of the view position.
            AppNavigator(activity).openNewPost(
                newPostData.groupKey,
                oneFeed = newPostData.isOneFeed,
                revealX = x_axis.toInt(),
                revealY = y_axis.toInt()
            )
        }
    }

    fun openSearchHashTag(key: String) {
        // requireActivity throws if the event arrives after the fragment has detached; the same
        // holds for openImmersiveWall.
        AppNavigator(requireActivity()).navigateToSearch()
    }

    fun openImmersiveWall(key: String) {
        AppNavigator(requireActivity()).navigateToImmersiveWall(key)
    }

    private fun handleSubscriptionEvent(event: SubscriptionVMEvents?) {
        // A null event or any other value does nothing.
        when (event) {
            SubscriptionVMEvents.SUBSCRIPTION_DIALOG -> {
                // This is where billingRepository, and with it the paywall, is first created.
                SubscriptionDialogFragment.show(requireActivity(), billingRepository)
            }
            SubscriptionVMEvents.CONFIRM_EMAIL_DIALOG -> {
                ConfirmEmailDialog.show(accountRepository.currentAccount()?.email, childFragmentManager)
            }
            else -> {
            }
        }
    }

    private fun scrollToPosition(position: Int) {
        wall_list_view_recycler.scrollToPosition(position)
    }

    private fun loadingStateChange(loadingState: LoadingState) {
        // Touch interception is on in every state except NONE, while the refresh spinner shows
        // only for LOADING; any other state therefore blocks touches without a spinner.
        val isLoading = loadingState == LoadingState.LOADING
        wall_list_view_recycler.setInterceptTouchEvent(loadingState != LoadingState.NONE)
        swipe_refresh.isRefreshing = isLoading
    }

    /**
     * Runs whenever hashtagHelper.state emits a non-null value. It sets the bottom navigation and
     * action bar visibility, colours the status bar, passes the settings to the activity's action
     * bar controller when the activity is a DiscipleActivity, and finally sets the toolbar scroll
     * flags.
     */
    fun applyActionBarSettings(actionBarSettings: ActionBarSettings) {
        val bottomNavView = activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        bottomNavView?.visibility = bottomNavigationVisibility()
        activity?.findViewById<View>(R.id.actionbar_layout)?.visibility =
            if (actionBarSettings.toolBarEnabled) View.VISIBLE else View.GONE

        val navVisibility = bottomNavigationVisibility()
        bottomNavView?.visibility = navVisibility
        // A top-level wall gets the theme's top_bar_background colour, while a wall opened from
        // one, whose bottom navigation is hidden, gets black.
        val background = if (navVisibility == View.VISIBLE) themeOfFragment().color("top_bar_background") else Color.BLACK
        ComponentProvider.setStatusBarColor(this, background)

        val currentActivity = activity
        if (currentActivity is DiscipleActivity) {
            currentActivity.actionBarController().applySettings(currentActivity, actionBarSettings)
        }
        val toolbar = activity?.findViewById<Toolbar>(R.id.tb)
        // A missing toolbar gives null params, and the flag writes below are then skipped. The
        // params are assigned back so that the view picks up the changed flags.
        val toolbarLp = toolbar?.layoutParams as AppBarLayout.LayoutParams?
        if (isToolbarScrollable()) {
            toolbarLp?.scrollFlags = 5
            toolbar?.layoutParams = toolbarLp
        } else {
            // Zero sets no scroll flags, so the toolbar stays in place while the list scrolls.
            toolbarLp?.scrollFlags = 0
            toolbar?.layoutParams = toolbarLp
        }
    }

    private fun showEmailOptInDialog() {
        // Both buttons mark the question as answered; only the opt-in button also records the
        // opt-in and posts a confirmation message. The final true is passed straight through to
        // DialogHelper.
        DialogHelper.showFragment(requireContext(), getString(R.string.email_stay_in_touch), getString(R.string.email_stay_in_touch_text),
            DialogButton(getString(R.string.not_now_text), View.OnClickListener {
                viewModel.emailOptIn().updateOptIn(answered = true)
            }),
            DialogButton(getString(R.string.opt_in), View.OnClickListener {
                viewModel.emailOptIn().updateOptIn(answered = true, optedIn = true)
                viewModel.postMessage(requireActivity().getString(R.string.email_updates_enabled))
            }),
            true
        )
    }

    /** The bottom navigation shows under top-level walls (the tabs) and hides under walls opened from them. */
    open fun bottomNavigationVisibility(): Int = if (isTopLevel) View.VISIBLE else View.GONE

    /**
     * Called from onResume, so the visibility for this wall is applied again each time it comes
     * back to the front.
     */
    fun updateBottomNavigation() {
        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.visibility = bottomNavigationVisibility()
    }

    private fun subscriptionChange(state: Boolean) {

    }

    val isTopLevel: Boolean
        get() = isTopLevelLazy.value

    /**
     * The second argument turns off the animation, so the bar expands at once.
     */
    fun expandAppBar() {
        activity?.findViewById<AppBarLayout>(R.id.appbar)?.setExpanded(true, false)
    }

    override fun containerView(): View? = container
    val groupKey: String
        get() = groupKeyLazy.value
    val leftIconMode: LeftIconMode
        get() = leftIconModeLazy.value
    val userId: String
        get() = userIdLazy.value
    /**
     * The default is FEED; a subclass overrides it to build a different kind of view model, since
     * the value is read when the view model is created.
     */
    open val wallType: WallType = WallType.FEED
    /** Whether this wall shows the hashtag filters at all; when false they stay hidden. */
    open val isFilterShown = true

    private fun getGroup(): Group? {
        // The "onefeed" key comes without a group argument, so a public group with membership is built for it
        return if (arguments?.getString("ARG_GROUP_KEY") == "onefeed")
            // For any other key the parcelable ARG_GROUP is returned, and only groupArgs writes
            // it; a feedArgs bundle with a key other than onefeed therefore gives null.
            Group(
                userMembership = UserMembership.MEMBER,
                membershipType = MembershipType.PUBLIC
            ) else arguments?.getParcelable("ARG_GROUP")
    }

    /**
     * layoutRes reads layoutResId, so a subclass can override either one.
     */
    open val layoutResId: Int get() = R.layout.wall_fragment_v2
    open fun layoutRes(): Int = layoutResId
    val billingRepository: BillingRepository
        get() = billingLazy.value
    val textColor: Int
        get() = textColorLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before any lazy property is read, since every
        // lazy value here depends on injected fields.
        component().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The flag is cleared here and again in onResume, so the window keeps its normal layout
        // bounds whenever this wall shows.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        return inflater.inflate(layoutRes(), container, false)
    }

    /**
     * Clears view model and adapter state tied to the old views and stops message observation. It
     * then disposes the VIEW scope that every subscription in onViewCreated used and unbinds the
     * navigator. Last, it detaches the list and refresh listeners and the adapter's binder,
     * because the adapter and view model outlive this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.clearDisposables()
        adapter.clearHolders()
        stopObservingMessages(viewModel)
        dispose(DisposableScope.VIEW)
        pagingHelper.unbindView()
        // The safe call handles a layout that has no hl_widget.
        hl_widget?.unsubscribe()
        wall_list_view_recycler.setListener(null)
        scrollListener?.let { wall_list_view_recycler.removeOnScrollListener(it) }
        swipe_refresh.setOnRefreshListener(null)
        scrollListener = null
        adapter.binder = null
    }

    override fun onPause() {
        super.onPause()
        stopScreenTracking()
    }

    override fun onResume() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onResume()
        updateBottomNavigation()
        startScreenTracking()
        // Digest preferences are reloaded on every resume, not only when the view is first
        // created.
        viewModel.groupActions.loadDigestPreferences()

        // Show the post the navigator points at, from the cache when it is there
        pagingHelper.currentPostId?.let { deepLinkUrl ->
            val previousVisibleItem = postsV2Cache.getPostById(pagingHelper.currentPostId)
            // A cached copy replaces the item in place; when the cache has none, the presenter
            // fetches the post again.
            if (previousVisibleItem != null) {
                viewModel.feedPresenter.updatePost(deepLinkUrl, previousVisibleItem)
            } else {
                viewModel.feedPresenter.refreshPost(deepLinkUrl)
            }

            // The id is cleared so that the same post is not updated again on the next resume.
            pagingHelper.currentPostId = null
        }

        val deepLinkUrl = pagingHelper.currentPostId
        val previousVisibleItem = postsV2Cache.getPostById(pagingHelper.currentPostId)

        if (deepLinkUrl != null && previousVisibleItem != null)
            viewModel.feedPresenter.updatePost(deepLinkUrl, previousVisibleItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = LinearLayoutManager(view.context)
        wall_list_view_recycler.layoutManager = manager
        wall_list_view_recycler.adapter = adapter
        // Calls onLoadMore when scrolling nears the end of the list and reports the visible range
        // to the adapter so it knows which items are on screen.
        scrollListener = object : EndlessScrollListener(manager) {
            override fun onLoadMore() {
                // Posting defers the page load to a later main-thread message, so any list update
                // it causes does not happen inside the RecyclerView's scroll callback.
                Handler().post { viewModel.feedPresenter.loadNextPage() }
            }

            override fun onPageChanged(page: Int) {
            }

            override fun onVisibleRangeChanged(first: Int, last: Int) {
                adapter.updateVisibleRange(first, last)
            }
        }.also { wall_list_view_recycler.addOnScrollListener(it) }

        itemVisibilityListener()?.let { wall_list_view_recycler?.setListener(it) }
        // The view model acts as the adapter's binder; onDestroyView sets this back to null.
        adapter.binder = viewModel

        observeMessages(this, viewModel)

        // Only an event whose content has not been handled yet opens the email opt-in dialog.
        observe(viewModel.groupActions.showCanAskModal, Observer<Event<Boolean>> {
            it.getContentIfNotHandled()?.let { showEmailOptInDialog() }
        })

        observe(viewModel.feedItems, nonNullObserver(::updateList))

        observe(viewModel.feedPresenter.loadingState, nonNullObserver(::loadingStateChange))

        observe(viewModel.createPostVisible(), observerOrDefault(::showCreatePost, false))

        observe(viewModel.filtersVisible(), observerOrDefault(::showFilters, false))

        observe(viewModel.isSubscribed, nonNullObserver(::subscriptionChange))

        observe(viewModel.hashtagHelper.state, Observer<ActionBarSettings> {
            it?.also { applyActionBarSettings(it) }
        })

        observe(viewModel.membershipRequests, nonNullObserver(::groupMemebershipHandle))

        pagingHelper.bindEvents()

        // Every subscription below is registered under the VIEW scope, the key onDestroyView
        // passes to dispose, so they end with the view and not the fragment.
        subscribeEvents(DisposableScope.VIEW, viewModel.filterChanges, ::openNewPost, viewModel)
        subscribeEvents(DisposableScope.VIEW, viewModel.postEvents, ::handleSubscriptionEvent, viewModel)
        subscribeEvents(DisposableScope.VIEW, viewModel.groupNotifications.immersiveSubject, ::openImmersiveWall, viewModel)
        subscribeEvents(DisposableScope.VIEW, viewModel.groupNotifications.searchSubject, ::openSearchHashTag, viewModel)
        subscribeEvent(DisposableScope.VIEW, viewModel.groupChanges, { openGroup(it.first, it.second) }, viewModel)
        subscribeEvents(DisposableScope.VIEW, viewModel.groupKeyChanges, ::openMembershipRequest, viewModel)
        subscribeEvents(DisposableScope.VIEW, viewModel.inviteMember.inviteSubject, ::openInviteMember, viewModel)
        subscribeEvents(DisposableScope.VIEW, viewModel.groupHeader.actionSubject, ::openNewMembers, viewModel)
        // Sort changes scroll the list to the given position after a 500 ms delay rather than at
        // once.
        subscribeDelayed(DisposableScope.VIEW, viewModel.sortChanges, ::scrollToPosition, 500L, viewModel)

        // The filter widget binds to the view's lifecycle owner, so it follows the view and not
        // the fragment.
        hl_widget?.bind(viewLifecycleOwner, viewModel.filterController)

        // The reload is requested only after every observer and subscription above is in place.
        viewModel.reloadFeed()

        swipe_refresh.progressCircleDiameter
        swipe_refresh.setColorSchemeColors(themeOfFragment().color("post_text"))
        swipe_refresh.setProgressBackgroundColorSchemeColor(themeOfFragment().color("post_background"))
        // A pull-to-refresh does the same refresh as scrollToTop, without moving the list.
        swipe_refresh.setOnRefreshListener {
            viewModel.onRefresh()
        }

        // The floating button belongs to the activity and is set up again on each new view; a tap
        // asks the view model for a feed update.
        floatingButton = activity?.findViewById(R.id.floating_button)
        floatingButton?.image = resources.getDrawable(R.drawable.ref_artist_new_post_button_icon)
        floatingButton?.onClick { viewModel.requestFeedUpdate() }

        // The info indicator also lives in the activity's layout; a tap asks the view model to
        // announce the group.
        activity?.findViewById<ImageView>(R.id.info_indicator)?.onClick { viewModel.announceGroup() }
    }

    fun openGroup(group: Group, canSeeContent: Boolean) {
        // When the content is hidden, this wall is first popped off the navigation stack. The
        // group info screen opens either way, and when the content is visible this wall stays
        // underneath it.
        if (!canSeeContent)
            findNavController().navigateUp()

        activity?.let {
            AppNavigator(it).navigateToGroupInfo(group, canSeeContent)
        }
    }

    private fun updateList(items: List<WallItem>) {
        adapter.submitList(items, true)
    }

    private fun showFilters(show: Boolean) {
        // The widget is hidden unless the view model asks to show it and this wall allows filters:
        // show true with isFilterShown false still hides it.
        hl_widget?.hide(!(show && isFilterShown))
    }

    private fun showCreatePost(show: Boolean) {
        (floatingButton as View?)?.hide(!show)
    }

    /**
     * With 3 pending requests the label is filled with 3. The link's click asks the view model to
     * emit the group key, and that key comes back through groupKeyChanges to
     * openMembershipRequest.
     */
    fun showMembershipRequests(requestsCount: Int) {
        requests_label_v2.text = getString(R.string.membership_requests_message, requestsCount)
        requestsLayout_v2.visibility = View.VISIBLE
        go_to_membership_requests.setOnClickListener { viewModel.emitGroupKey() }
    }

    fun hideMembershipRequests() {
        requestsLayout_v2.visibility = View.GONE
    }

    private fun groupMemebershipHandle(membershipRequests: GroupMembershipRequestsResponse) {
        // A total count of 0 hides the banner; any positive count shows it with that count.
        if (membershipRequests.meta.totalCount > 0) {
            showMembershipRequests(membershipRequests.meta.totalCount)
        } else {
            hideMembershipRequests()
        }
    }

    companion object {

        /**
         * The keys written by these builders must match the ones the lazy properties read above;
         * every builder also writes a WALL_TYPE name.
         */
        fun feedArgs(
            groupKey: String?,
            leftIconMode: LeftIconMode? = LeftIconMode.BACK,
            isTopLevel: Boolean = false
        ) =
            Bundle().apply {
                // A null group key is stored as null, and the fragment then reads it back as an
                // empty string.
                putString("ARG_GROUP_KEY", groupKey)
                putSerializable("ARG_LEFT_ICON_MODE", leftIconMode)
                putBoolean("ARG_IS_TOP_LEVEL", isTopLevel)
                putString("WALL_TYPE", WallType.FEED.name)
            }

        /**
         * The friend wall is top level and has no group key, so groupKey is empty and getGroup
         * returns null.
         */
        fun friendArgs(userId: String) =
            Bundle().apply {
                putSerializable("ARG_LEFT_ICON_MODE", LeftIconMode.BACK)
                putBoolean("ARG_IS_TOP_LEVEL", true)
                putString("WALL_TYPE", WallType.FRIEND.name)
                putString("USER_ID", userId)
            }

        /**
         * Builds an ACCOUNT top-level wall with no group, so groupKey is empty and getGroup
         * returns null.
         */
        fun topLevelArgs() =
            Bundle().apply {
                putSerializable("ARG_LEFT_ICON_MODE", LeftIconMode.BACK)
                putBoolean("ARG_IS_TOP_LEVEL", true)
                putString("WALL_TYPE", WallType.ACCOUNT.name)
            }

        /**
         * No ARG_GROUP_KEY is written, so groupKey is empty and the group comes only from the
         * ARG_GROUP parcelable.
         */
        fun groupArgs(
            group: Group,
            leftIconMode: LeftIconMode? = LeftIconMode.BACK,
            isTopLevel: Boolean = false
        ) =
            Bundle().apply {
                putParcelable("ARG_GROUP", group)
                putSerializable("ARG_LEFT_ICON_MODE", leftIconMode)
                putBoolean("ARG_IS_TOP_LEVEL", isTopLevel)
                putString("WALL_TYPE", WallType.FEED.name)
            }
    }
}
