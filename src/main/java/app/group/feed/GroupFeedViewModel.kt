/*
 * Drives a group or hashtag feed screen. It first resolves the group: the one passed in, a locally
 * built public group for hashtag keys, or one fetched from groupsRepository. applyGroup then hands
 * that group to the feed presenter and to the header, digest, notification, hashtag and invite
 * helpers, whose LiveData rows are merged into feedItems around the presenter's posts.
 * Subscription changes, in-app events and post updates arrive on Rx streams subscribed in init and
 * become presenter calls or feed reloads. One-shot signals to the screen go out on the
 * PublishSubjects, while membership, edit rights and filter visibility are exposed as LiveData.
 */
package app.group.feed

import android.content.Context
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.events.AnalyticsEvents
import app.groups.filter.FilterChangeListener
import app.groups.filter.GroupFilter
import app.groups.filter.GroupFilterViewModel
import app.resources.result.Result
import core.disposable.DisposableHost
import app.inapp.event.InAppEvent
import app.inapp.event.InAppEventBus
import app.message.MessagePresenter
import account.auth.AccountService2
import account.auth.RealtimeNotifier
import app.groups.friends.GroupRepository
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.posts.feed.WallPostService as PostsRepository
import posts.cache.PostCache
import app.subscription.SubscriptionRepository
import app.api.cache.CacheStatus
import app.haptics.ImageCallback
import ui.style.ThemeStyle as AppStyles
import app.ui.subscription.GateDialog
import app.ui.subscription.SubscriptionGate
import app.mobile.client.ui.PostUpdatedEvent
import app.bus.RxBus as EventBus
import app.wall.feed.FeedItem
import app.wall.feed.appendFeedAtPosition
import app.post.data.NewPostData
import app.inject.contact.WallWidgetHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.analytics.FeedType
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType

/**
 * group may be null at construction. loadGroup then resolves it, and every later applyGroup call
 * replaces it.
 */
open class GroupFeedViewModel(
                    private val context: Context,
                    analyticsEventsFacade: AnalyticsEventsFacade,
                    postsV2Cache: PostCache,
                    private val heptic: ImageCallback,
                    private val subscriptionRepository: SubscriptionRepository,
                    private val appRepository: AppRepository,
                    private val postsRepository: PostsRepository,
                    private val groupsRepository: GroupRepository,
                    private val accountRepository: AccountService2,
                    private val accountNotificationsRepository: RealtimeNotifier,
                    discipleEventBus: InAppEventBus,
                    private val hashtagsRepository: HashtagsRepository,
                    private val localDataStorage: CacheStatus,
                    private val groupKey: String,
                    private var group: Group?,
                    private val hashTagColor: Int,
                    typeface: Typeface,
                    private val leftIconMode: LeftIconMode?,
                    private val inviteMemberFeatureActive: Boolean,
                    private val isTopLevel: Boolean,
                    private val postTracker: AnalyticsEvents
                    ) : ViewModel(), MessagePresenter, DisposableHost {

    /**
     * Holds the group fetch started by loadGroup. onRefresh and clearDisposables clear it, which
     * cancels a fetch still running but keeps the container usable for the next one.
     */
    override var trash = CompositeDisposable()
    /**
     * Holds the init subscriptions. onCleared disposes it rather than clearing it, so it accepts
     * nothing after that.
     */
    val disposables = CompositeDisposable()

    override val message = MutableLiveData<MessagePresenter.Message>()
    /**
     * Starts at HOTTEST. applyGroup turns it into RECENT for groups the user cannot edit, and the
     * filter listener sets it from the user's choice.
     */
    private var sortType = SortType.HOTTEST
    /**
     * Gate dialogs raised by the subscription gate are forwarded to postEvents for the screen to
     * show.
     */
    val eventBus = SubscriptionGate(subscriptionRepository, accountRepository, appRepository, { event -> postEvents.onNext(event) })
    private var eventSubscription: Disposable? = null
    /**
     * This one pager, built with this view model and the shared message LiveData, is handed to the
     * presenter, header and notifications helpers below.
     */
    val feedPager = WallWidgetHandler(context, analyticsEventsFacade, postsV2Cache, heptic, eventBus, message, this, postsRepository, accountRepository, false, FeedType.group, groupKey)

    /**
     * Receives the group as known at construction, possibly null. Groups resolved later reach it
     * only through loadGroupFeed calls.
     */
    val feedPresenter = FeedPresenter(
            this,
            postsRepository,
            groupKey,
            heptic,
            feedPager,
            subscriptionRepository,
            AppStyles.from(context).styleFor("post_detail"),
            hashTagColor,
            group,
            isInviteMemberActive()
    )

    val groupHeader = GroupPresenter(
            groupKey,
            groupsRepository,
            appRepository,
            feedPager,
            postTracker,
            group
    )

    /**
     * Open for subclasses and false here. A true result makes every new-post and delete-post event
     * reload the feed, whatever group the event names.
     */
    open fun isInviteMemberActive(): Boolean {
        return false
    }

    val groupActions = EmailDigestViewModel(
            appRepository,
            accountRepository,
            group
    )

    val groupNotifications = GroupListViewModel(
            groupsRepository,
            group,
            feedPager,
            accountNotificationsRepository
    )

    val hashtagHelper = HashtagFollowViewModel(
            hashtagsRepository,
            groupKey,
            isTopLevel,
            leftIconMode
    )

    /**
     * Its state becomes the row merged into feedItems at position 5.
     */
    val inviteMember = InviteWallViewModel(inviteMemberFeatureActive)

    // Feed items with the section rows merged in at fixed positions
    open val feedItems: LiveData<List<FeedItem>> = feedPresenter.feedItems
            .appendFeedAtPosition(inviteMember.state, 5)
            .appendFeedAtPosition(groupHeader.groupNewMembers, 2)
            .appendFeedAtPosition(groupHeader.appNewMembers, 2)
            .appendFeedAtPosition(groupActions.digestWallState, 1)
            .appendFeedAtPosition(groupNotifications.state, 0)

    /**
     * Maps the user's filter onto a sort: HOTTEST stays HOTTEST and LATEST becomes RECENT.
     */
    private val filterListener = object : FilterChangeListener {
        override fun onFilterChanged(filter: GroupFilter) {
            val newSort = when (filter) {
                GroupFilter.HOTTEST -> SortType.HOTTEST
                GroupFilter.LATEST -> SortType.RECENT
            }
            sortType = newSort
            // Signals the sort change before the reload is started.
            sortChanges.onNext(0)
            // Passes 10 where applyGroup passes 0. Nothing reloads while no group has been
            // resolved.
            group?.let { feedPresenter.loadGroupFeed(sortType, 10, it) }
        }

    }

    val filterController = GroupFilterViewModel(filterListener)

    /**
     * Starts false and is posted only by applyGroup, for members whose account can access a
     * non-hashtag group.
     */
    val isMember = MutableLiveData<Boolean>()

    val canEdit = MutableLiveData<Boolean>()

    /**
     * Set only by requestMembershipsIfAdmin, as is membershipError below.
     */
    val membershipRequests = MutableLiveData<GroupMembershipRequestsResponse>()

    val membershipError = MutableLiveData<BasicError>()


    /**
     * Being PublishSubjects, these replay nothing: a screen that subscribes after an emission
     * misses it.
     */
    val sortChanges : PublishSubject<Int> = PublishSubject.create()

    val filterChanges : PublishSubject<NewPostData> = PublishSubject.create()

    /**
     * The Boolean is true when sent from announceGroup and false when applyGroup meets a
     * non-member or a pending request.
     */
    val groupChanges : PublishSubject<Pair<Group, Boolean>> = PublishSubject.create()

    val groupKeyChanges : PublishSubject<String> = PublishSubject.create()

    val isSubscribed = MutableLiveData<Boolean>()

    val postEvents : PublishSubject<GateDialog> = PublishSubject.create()

    init {
        // Seeding this synchronously means a first stream value equal to the current state changes
        // nothing.
        isSubscribed.value = subscriptionRepository.isSubscribed()
        canEdit.value = false
        isMember.value = false

        disposables.addAll(
                subscriptionRepository.subscriptionState.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Boolean> { isSubscribed ->
                    if (this.isSubscribed.value != isSubscribed) {
                        feedPresenter.setSubscribed(isSubscribed)
                        this.isSubscribed.value = isSubscribed
                    }
                }),
                discipleEventBus.observe().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<InAppEvent> { handleDiscipleEvent(it) })
        )



        // Each string emitted by the pager's author subject is passed to removePost.
        feedPager.getAuthorSubject().subscribe(Consumer<String> { feedPresenter.removePost(it) })
        // Any post update on the app-wide bus refreshes that post in this feed by id. The
        // subscription is kept apart and disposed in onCleared.
        eventSubscription = EventBus.listen(PostUpdatedEvent::class.java).subscribe(Consumer<PostUpdatedEvent> { event -> feedPresenter.refreshPost(event.post.id) })
    }

    /**
     * Reports group while no group is set, and hashtag only for a resolved group flagged
     * isHashtag.
     */
    val feedType: FeedType
        get() = group?.let { group -> if (group.isHashtag) FeedType.hashtag else FeedType.group } ?: FeedType.group

    /**
     * Acts only for a private group whose user role is ADMIN. Results are posted with postValue,
     * and no observeOn is applied here.
     */
    fun requestMembershipsIfAdmin() {
        group?.let { it -> if (it.membershipType == MembershipType.PRIVATE && it.userRole == UserRole.ADMIN) {
            groupsRepository.getMembershipRequests(groupKey).subscribe(Consumer<Result<BasicError, GroupMembershipRequestsResponse>> {
                it.fold(
                        { error -> membershipError.postValue(error) },
                        { list -> membershipRequests.postValue(list) })
            })
        } }
    }

    /**
     * Events are matched by groupName, which is empty until a group is set.
     */
    private fun handleDiscipleEvent(event: InAppEvent) {
        when (event) {
            is InAppEvent.MemberEvent -> {
                if (event.matchesGroup(groupName)) requestMembershipsIfAdmin()
            }
            is InAppEvent.NewPost -> {
                // Invite-member mode or admin rights reload on any new post, not only ones for
                // this group.
                val relatedToGroup = isInviteMemberActive() || isGroupAdmin() || (event.matchesGroup(groupName))
                if (relatedToGroup) {
                    reloadFeed()
                }
            }
            is InAppEvent.DeletePost -> {
                val relatedToGroup = isInviteMemberActive() || isGroupAdmin() || (event.matchesGroup(groupName))
                if (relatedToGroup) {
                    reloadFeed()
                }
            }
            else -> {}
        }
    }


    /**
     * False while no group is set.
     */
    fun isGroupAdmin(): Boolean {
        return group?.isAdmin ?: false
    }

    /**
     * Empty while feedItems holds no value.
     */
    fun currentFeedItems() : List<FeedItem> {
        return feedItems.value ?: emptyList()

    }

    /**
     * Positions at or past the current list size are ignored. Nothing is tracked while groupName
     * is empty, that is, before a group is resolved.
     */
    fun trackPostView(pos : Int){
        if (pos < currentFeedItems().size) {
            val postFeedItem = currentFeedItems()[pos]
            val groupName = groupName
            if (groupName.isNotEmpty()) {
                DiscipleApplication.getApplication().analyticsEventsFacade.postFeedView(postFeedItem.id, feedType, groupName)
            }
        }
    }

    /**
     * A set group is re-applied without a fetch. Otherwise a hashtag key gets a synthetic group,
     * and any other key is fetched.
     */
    fun loadGroup(){
        group?.let {
            applyGroup(it)
         } ?: run {
            // Dynamic feeds get a locally built public group
            if (isHashtagKey(groupKey)){
                // The hashtag key serves as both key and name, and the user is treated as a member
                // of a public group.
                val isMember = UserMembership.MEMBER
                val name = groupKey
                val key = groupKey
                val privacy = MembershipType.PUBLIC
                applyGroup(Group(key, name, privacy, userMembership = isMember))
            } else {
            // Kept in trash so a refresh cancels it. A failure goes to showError and leaves the
            // current group as it is.
            trash.addAll(
                    groupsRepository.getGroup(groupKey)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Result<BasicError, Group>> {
                        it.fold({ basicError -> showError(basicError) },
                                { group -> applyGroup(group) }
                        )
                    }
                    ))
        }
        }


    }

    fun requestFeedUpdate() {
          eventBus.runIfSubscribed(
                 {
                     // Elvis binds looser than ||, so the flag is group.isAdmin whenever a group
                     // is set, and isInviteMemberActive() only when group is null.
                     filterChanges.onNext(NewPostData(groupKey, group?.isAdmin ?: false || isInviteMemberActive())) },
                false,
                 true)
    }

    /**
     * loadGroup re-applies an already set group, and applyGroup also calls refreshGroups, so with
     * a group set the notifications refresh twice.
     */
    open fun reloadFeed() {
        loadGroup()
        groupNotifications.refreshGroups()
        groupActions.loadDigestPreferences()
    }


    /**
     * Hashtag feeds and groups without shouldAnnounce emit nothing.
     */
    fun announceGroup() {
        if (isHashtagKey(groupKey)){
            return
        }
        group?.let { if (it.shouldAnnounce) {
            groupChanges.onNext(Pair(it, true)) }}
    }



    fun emitGroupKey() {
        groupKeyChanges.onNext(groupKey)
    }

    val groupName : String get() = group?.name ?: ""

    /**
     * The field is assigned first so that requestMembershipsIfAdmin and groupName already see the
     * new group.
     */
    fun applyGroup(group: Group) {
        this.group = group

        requestMembershipsIfAdmin()

        val account = accountRepository.getAccount2()
        // Non-members and pending requests only get the groupChanges signal. The feed is not
        // loaded and isMember keeps its old value.
        if (group.userMembership == UserMembership.NOT_MEMBER || group.userMembership == UserMembership.REQUESTED) {
            groupChanges.onNext(Pair(group, false))
        }
        else {

            // False when there is no account or when the key is a hashtag key, so such feeds show
            // no member controls.
            val canAccessGroup = (account?.canAccessGroup(group) ?: false)
                    && !isHashtagKey(groupKey)
            isMember.postValue(canAccessGroup)
            canEdit.postValue(group.canEdit)
            filtersShown.postValue(canAccessGroup && group.hottestFilterEnabled)

            // Example: a user who cannot edit, with HOTTEST set (by default or from the filter),
            // gets RECENT here. Each re-apply does this again.
            if (!group.canEdit && sortType == SortType.HOTTEST) {
                sortType = SortType.RECENT
            }

            // Passes 0 where the filter listener passes 10.
            feedPresenter.loadGroupFeed(sortType, 0, group)
            inviteMember.showInviteWall(group)
            hashtagHelper.updateForGroup(group)
            groupActions.group = group
            groupHeader.updateGroup(group)
            groupNotifications.group = group
            // The helpers get the group before this refresh, so it runs against the new group.
            groupNotifications.refreshGroups()
        }

    }

    fun isTopLevel() : Boolean = isTopLevel

    /** A top-level feed (a home tab) lets its toolbar scroll away with the list. */
    fun isToolbarScrollable(): Boolean = isTopLevel

    /** The e-mail digest prompts of this feed (the opt-in modal's answers go through it). */
    fun emailOptIn(): EmailDigestViewModel = groupActions

    /**
     * Posted only from applyGroup, as canAccessGroup combined with the group's
     * hottestFilterEnabled.
     */
    private val filtersShown = MutableLiveData<Boolean>()

    /** The hottest/latest filter shows to members of a group that has the hottest filter on. */
    fun filtersVisible(): LiveData<Boolean> = filtersShown

    /** The new-post button shows to members who may post on the wall. */
    fun createPostVisible(): LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // The update ignores its argument and reads both sources. It yields true only when both
        // are true, and false while either is unset. Each call builds a new mediator, so callers
        // should keep the returned instance.
        val update = { _: Boolean? -> value = isMember.value == true && canEdit.value == true }
        addSource(isMember, update)
        addSource(canEdit, update)
    }

    /**
     * Cancels any pending group fetch, and reloads only when the presenter holds no items.
     */
    open fun onRefresh() {
        trash.clear()

        if (feedPresenter.getCurrentItems().isEmpty()) {
            loadGroup()
        }
    }

    /**
     * Cancels a pending group fetch in the same way as onRefresh, but without reloading.
     */
    fun clearDisposables() {
        trash.clear()
    }

    /**
     * Disposes the init subscriptions, the post-update listener and the helpers that own streams.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        eventSubscription?.dispose()
        eventSubscription = null
        groupNotifications.dispose()
        feedPresenter.dispose()
    }




}
