/*
 * Loads one group, or builds a public group for a key starting with "#", and publishes its state
 * through LiveData fields. Either refresh or a post update from observeStreams leads to bindGroup:
 * it stores the group, asks for membership requests when the user is admin of a private group, and
 * then, for members only, loads posts and sets action bar settings. Later calls such as loadPosts
 * depend on the group that bindGroup stores. observeStreams adds its subscriptions to a container,
 * and clearSubscriptions disposes that container and replaces it with a new one. The subscribed
 * flag is tracked from construction until onCleared.
 */
package app.groupdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.actionbar.ActionBarSettings
import app.actionbar.FollowState
import account.auth.AccountService2
import app.groups.friends.GroupRepository
import app.list.state.RecordsState
import app.posts.feed.PostsFeedService
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.group.feed.canAccessGroup
import app.group.feed.isActivityFeed
import app.group.feed.isPrivate
import app.group.feed.shouldAnnounce
import io.reactivex.functions.Consumer
import app.subscription.SubscriptionRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.subscriptions.CompositeSubscription
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupMembershipRequestsResponse
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.value.SortType

/**
 * group may be null at construction; refresh then fetches it by groupKey, unless the key is a
 * hashtag.
 */
class GroupDetailViewModel(private val groupKey: String,
                           var group: Group?,
                           private val accountRepository: AccountService2,
                           private val hashtagsRepository: HashtagsRepository,
                           private val postsRepository: PostsFeedService,
                           private val hashtagColor: Int,
                           private val leftIconMode: LeftIconMode?,
                           private val isTopLevel: Boolean,
                           private val groupsRepository: GroupRepository,
                           private val subscriptionRepository: SubscriptionRepository,
                           private val appRepository: AppRepository) : ViewModel() {

    /**
     * A var because clearSubscriptions swaps in a fresh container, since a disposed
     * CompositeDisposable at once disposes anything added to it later.
     */
    private var disposables = CompositeDisposable()

    /**
     * Cleared and replaced along with disposables in clearSubscriptions.
     */
    private var hashtagDisposables = CompositeSubscription()

    val groupError = MutableLiveData<BasicError>()
    /**
     * Written only by requestMembershipRequests, on success.
     */
    private val membershipRequests = MutableLiveData<GroupMembershipRequestsResponse>()
    val membershipError = MutableLiveData<BasicError>()
    val hashtagError = MutableLiveData<BasicError>()

    val groupResult = MutableLiveData<Group>()
    val isMember = MutableLiveData<Boolean>()
    val isPrivateGroup = MutableLiveData<Boolean>()
    /**
     * Written by bindGroup, then again by loadFollowedHashtags for hashtags.
     */
    private val uiState = MutableLiveData<ActionBarSettings>()
    val subscribed = MutableLiveData<Boolean>()

    /**
     * Starts as HOTTEST, but bindGroup turns it into RECENT for any group that is not private.
     */
    var sortType: SortType = SortType.HOTTEST

    val postsResult = MutableLiveData<RecordsState<Post>>()
    private var membershipDisposable: Disposable? = null

    /**
     * Seeds subscribed at once, then follows later changes on the main thread, so it can use value
     * rather than postValue. Equal values are skipped so observers are not notified again for no
     * change.
     */
    init {
        subscribed.value = subscriptionRepository.isSubscribed()
        membershipDisposable = subscriptionRepository.subscriptionState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (subscribed.value != it) subscribed.value = it }
    }

    /**
     * A failure goes to membershipError and a success goes to membershipRequests; postValue is
     * used because the emitting thread is not fixed here.
     */
    fun requestMembershipRequests() {
        groupsRepository.getMembershipRequests(groupKey)
                .subscribe(Consumer {
                    it.fold(
                            { membershipError.postValue(it) },
                            { membershipRequests.postValue(it) }
                    )
                })
    }

    fun canPost() = postsRepository.isLoading()

    /**
     * For example, "#news" is a hashtag key and "news" is not.
     */
    fun isHashtag() = groupKey.startsWith("#")
    /**
     * Returns false while no group is bound yet.
     */
    fun isSubscribedGroup(): Boolean = group?.isActivityFeed ?: false

    /**
     * The repository is refreshed first. A group that is already held is rebound; for a hashtag a
     * group is built with groupKey as both key and name; otherwise the group is fetched.
     */
    fun refresh() {
        groupsRepository.refresh()
        group?.let(this::bindGroup)
                ?: if (isHashtag()) {
            // A hashtag has no group of its own, so a public one the user belongs to stands in for it.
            bindGroup(Group(groupKey, groupKey, MembershipType.PUBLIC,
                    userMembership = UserMembership.MEMBER))
        } else {
            fetchGroup()
        }
    }

    /**
     * Stores sortType even in the branches that ignore it. group and its key must be non-null, or
     * the !! throws; bindGroup sets group before it calls this method.
     */
    fun loadPosts(sortType: SortType, size: Int = 0) {
        this.sortType = sortType
        if (isHashtag()) {
            postsRepository.markPostSeen(group!!.key!!, hashtagColor)
        } else {
            if (group!!.isActivityFeed) {
                postsRepository.clearFeedPage(hashtagColor)
            } else {
                postsRepository.loadSortedFeed(group!!.key!!, sortType, "", hashtagColor, size)
            }
        }
    }

    fun setHashtagColor(hashtagColor: Int) = postsRepository.setFeedPosition(hashtagColor)

    /**
     * A failure goes to groupError; a success is bound the same way a held group is.
     */
    private fun fetchGroup() {
        groupsRepository.getGroup(groupKey)
                .subscribe(Consumer {
                    it.fold(
                            { groupError.postValue(it) },
                            { bindGroup(it) }
                    )
                })
    }

    /**
     * this.group is assigned first because loadPosts and isSubscribedGroup read it. A user who is
     * not a member, or whose request is pending, only gets groupResult: no posts and no action bar
     * settings.
     */
    private fun bindGroup(group: Group) {
        this.group = group
        if (group.membershipType == MembershipType.PRIVATE) {
            if (this.group?.userRole == UserRole.ADMIN) {
                requestMembershipRequests()
            }
        }
        val account = accountRepository.getAccount2()

        if (group.userMembership == UserMembership.NOT_MEMBER || group.userMembership == UserMembership.REQUESTED) {
            groupResult.postValue(group)
        } else {
            // Always false for a hashtag key, even when the built group says MEMBER.
            val isMember = account != null && account.canAccessGroup(group) && isHashtag().not()
            this.isMember.postValue(isMember)
            isPrivateGroup.postValue(group.isPrivate)
            // A public group still on HOTTEST loads with RECENT; a private group keeps HOTTEST.
            if (!group.isPrivate && sortType == SortType.HOTTEST) {
                sortType = SortType.RECENT
            }
            loadPosts(sortType)
            // The hashtag title is first posted with follow mode none, and loadFollowedHashtags
            // replaces it once the followed list arrives.
            if (isHashtag()) {
                uiState.postValue(ActionBarSettings.CustomTitleSettings(groupKey, FollowState.FollowMode.none))
                loadFollowedHashtags()
            } else {
                uiState.postValue(ActionBarSettings.FollowSettings(
                        title = group.name.orEmpty(),
                        infoIconVisible = group.shouldAnnounce && !(this.group?.isActivityFeed ?: false),
                        leftIconMode = leftIconMode ?: LeftIconMode.NONE,
                        tryImageFirst = isTopLevel || isSubscribedGroup()
                ))
            }
        }

    }

    /**
     * Only the subscription-state listener is disposed here; the streams from observeStreams are
     * released by clearSubscriptions.
     */
    override fun onCleared() {
        super.onCleared()
        membershipDisposable?.let {
            it.dispose()
        }
    }

    /**
     * Calling this twice without clearSubscriptions in between subscribes each stream twice. Each
     * post update runs a full refresh, which binds the group again and reloads posts.
     */
    fun observeStreams() {
        disposables.addAll(
                postsRepository.observeFeedPosts()
                        .subscribe { postsResult.postValue(it) },
                postsRepository.observeErrors()
                        .subscribe { hashtagError.postValue(it) })

        disposables.add(groupsRepository.getGroupListSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { groupEntries.value = it.records })

        disposables.addAll(postsRepository.observePostUpdates()
                .subscribe { refresh() })
    }

    /**
     * Disposes, then makes new containers so that observeStreams can subscribe again.
     */
    fun clearSubscriptions() {
        hashtagDisposables.clear()
        disposables.dispose()
        disposables = CompositeDisposable()
        hashtagDisposables = CompositeSubscription()
    }

    /**
     * Set on the main thread from the group list records in observeStreams.
     */
    val groupEntries = MutableLiveData<List<GroupListEntry>>()

    /**
     * A failure leaves the title in mode none. A success shows unfollow only when an item's text
     * equals groupKey exactly, so "#news" matches an item "#news" but not "news".
     */
    private fun loadFollowedHashtags() {
        hashtagsRepository.getFollowedHashtags().subscribe(Consumer {
            it.fold(
                    { },
                    { hashtagItemsResponse: List<HashtagItem> ->
                        if (isHashtag()) uiState.postValue(ActionBarSettings.CustomTitleSettings(groupKey,
                                if (hashtagItemsResponse.any { it.text == groupKey }) FollowState.FollowMode.unfollow
                                else FollowState.FollowMode.follow))

                    }
            )
        })
    }


}
