package app.profile.header

import android.content.Context
import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.home.HomeActivity as BaseActionBarActivity
import app.analytics.events.AnalyticsEvents
import app.wall.feed.FeedItem
import app.wall.feed.appendFeedAtPosition
import app.haptics.ImageCallback
import core.combine
import core.disposable.DisposableHost
import app.inapp.event.InAppEventBus
import core.hasError
import app.message.MessagePresenter
import app.api.cache.CacheStatus
import account.auth.AccountService2
import account.auth.RealtimeNotifier
import app.conversation.repository.ConversationRepository
import app.repository.friendaccount.FriendAccountRepository
import app.friendrequests.impl.FriendRequestsRepository
import app.groups.friends.GroupRepository
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.posts.feed.WallPostService as PostsRepository
import posts.cache.PostCache
import app.subscription.SubscriptionRepository
import app.account.header.AuthorWidgetListener
import app.account.header.ProfileItem
import androidx.lifecycle.MutableLiveData
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.gifting4women.R

/**
 * Profile screen for one other user, whose id is userId. It puts a header card and a custom-fields
 * card on top of the inherited feed, and turns each header-button action into a repository call
 * followed by toast or navigation events.
 */
class FriendProfileViewModel(
    private val context: Context,
    analyticsEventsFacade: AnalyticsEventsFacade,
    postsV2Cache: PostCache,
    heptic: ImageCallback,
    subscriptionRepository: SubscriptionRepository,
    private val appRepository: AppRepository,
    private val postsRepository: PostsRepository,
    groupsRepository: GroupRepository,
    accountRepository: AccountService2,
    accountNotificationsRepository: RealtimeNotifier,
    discipleEventBus: InAppEventBus,
    hashtagsRepository: HashtagsRepository,
    localDataStorage: CacheStatus,
    groupKey: String,
    group: Group?,
    hashTagColor: Int,
    typeface: Typeface,
    leftIconMode: LeftIconMode?,
    inviteMemberFeatureActive: Boolean,
    isTopLevel: Boolean,
    private val friendAccountRepository: FriendAccountRepository,
    private val conversationsRepository: ConversationRepository,
    private val friendRequestRepository: FriendRequestsRepository,
    private val userId: String,
    postTracker: AnalyticsEvents
) :
    ProfileHeaderViewModel(
        context,
        analyticsEventsFacade,
        postsV2Cache,
        heptic,
        subscriptionRepository,
        appRepository,
        postsRepository,
        groupsRepository,
        accountRepository,
        accountNotificationsRepository,
        discipleEventBus,
        hashtagsRepository,
        localDataStorage,
        groupKey,
        group,
        hashTagColor,
        typeface,
        leftIconMode,
        inviteMemberFeatureActive,
        isTopLevel,
        postTracker
    ), MessagePresenter,
    DisposableHost {

    // Latest friend loaded by loadAccount. It stays null until the first successful load, so every
    // reader uses a null-safe call and falls back to an empty name where one is needed.
    private val friendSource = MutableLiveData<Friend>()

    // This runs only while feedItems is observed. Besides building the header item, it copies the
    // friend's displayName into headerTitle each time a new friend is posted.
    private val friendItemData = Transformations.map(friendSource) {
        headerTitle.value = it.displayName
        buildFriendItem(it)
    }

    // Emits null until both the friend and the custom fields are present. Once both exist, it
    // emits a single card built from the friend's customUserValues and those fields.
    private val friendWidgetData = combine(friendSource, getCustomFieldsState()) { friend, customFields ->
        friend?.let { customFields?.let { fields -> createCustomFieldItem(it.customUserValues, fields) as FeedItem } }
    }


    // The friend header is inserted at index 0 and the custom-fields card at index 1, ahead of the
    // posts supplied by feedPresenter.
    override val feedItems: LiveData<List<FeedItem>> = feedPresenter.feedItems.appendFeedAtPosition(
        friendItemData, 0, false
    ).appendFeedAtPosition(friendWidgetData, 1)


    // One listener is shared by every header item. It ignores the ProfileItem it receives and
    // always acts on userId or on the friend currently held in friendSource.
    private val authorListener = object : AuthorWidgetListener {
        override fun onFollowClick(authorWidgetVM: ProfileItem) {
            followUser()
        }
        override fun onUnfollowClick(authorWidgetVM: ProfileItem) {
            unfollowFriend()
        }

        override fun onUnfriendClick(authorWidgetVM: ProfileItem) {
            unfriendUser()
        }

        // Emits the (id, displayName) pair only once a friend has loaded. Before that, the click
        // does nothing.
        override fun onViewProfileClick(authorWidgetVM: ProfileItem) {
            friendSource.getValue()?.let {
                profileRequests.onNext(it.id to it.displayName)
            }
        }

        override fun onBlockClick(authorWidgetVM: ProfileItem) {
            blockUser()
        }

        override fun onSendRequestClick(authorWidgetVM: ProfileItem) {
            sendMessageRequest()
        }

        override fun onCancelClick(authorWidgetVM: ProfileItem) {
            cancelMessageRequest()
        }

        override fun onAcceptClick(authorWidgetVM: ProfileItem) {
            acceptMessageRequest()
        }

        override fun onDeclineClick(authorWidgetVM: ProfileItem) {
            ignoreMessageRequest()
        }

        override fun onMessageClick(authorWidgetVM: ProfileItem) {
            openConversation()
        }

        override fun onChatRequestClick(authorWidgetVM: ProfileItem) {
            friendSource.getValue()?.let {
                chatRequests.onNext(it.id to it.displayName)
            }
        }
    }

    // Clears the refresh indicator at once rather than waiting for the loads to finish. It then
    // retries whichever source is in an error state, and reloads both when the feed has no items
    // yet.
    override fun onRefresh() {
        refreshing.value = false

        if(friendSource.hasError()) loadAccount()
        if(getCustomFieldsState().hasError()) loadCustomFields()

        if (feedPresenter.getCurrentItems().isEmpty()) {
            loadAccount()
            loadCustomFields()
        }
    }

    // Fetches on the io scheduler and delivers on the main thread, adding the subscription to
    // trash. A failure is dropped. On success the friend is posted and the first 20 of that
    // friend's posts are requested.
    override fun loadAccount() {
        trash.addAll(
            friendAccountRepository.getFriendAccount(userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { result ->
                result.fold({}) {
                    friendSource.postValue(it)
                    loadPosts(it.id, 20)
                }
            })
    }

    // userId must parse as a Long, or toLong throws NumberFormatException. The conversation
    // created with that single participant is emitted on conversations.
    fun openConversation() {
        conversationsRepository.createConversation(listOf(userId.toLong())).subscribe { result ->
            result.fold({}) {
                conversations.onNext(it)
            }
        }
    }

    // The header wraps a ProfileItem keyed by the friend's id and wired to authorListener.
    // bindFriend is also told whether messaging is enabled, so that setting is read each time a
    // header is built.
    fun buildFriendItem(friend: Friend): FeedItem = FeedItem.AccountHeaderItem(
        ProfileItem(friend.id, listener = authorListener)
    ).apply {
        bindFriend(friend, appRepository.isMessagingEnabled())
    }

    // On failure, emits a toast built with "on" and "failed". On success, the context is cast to
    // HomeActivity, so it must be one or a ClassCastException is thrown.
    fun followUser() {
        friendRequestRepository.followUser(userId).subscribe { result ->
            result.fold({
                textActions.onNext(context.getString(R.string.fm_following_user_toast, "on", friendSource.getValue()?.displayName, "failed"))
            }, {
                // When notifications are enabled, a confirmation toast is shown. Otherwise only
                // the display name goes to linkActions, with an empty string if no friend is
                // loaded. Either way the account is reloaded so the header reflects the new follow
                // state.
                if ((context as BaseActionBarActivity).areNotificationsEnabled()) {
                    textActions.onNext(context.getString(R.string.fm_user_followed_toast, "on", friendSource.getValue()?.displayName))
                } else {
                    linkActions.onNext(friendSource.getValue()?.displayName.orEmpty())
                }
                loadAccount()
            })
        }
    }

    // Mirrors followUser with "off" but has no notification check: success always shows the toast
    // and reloads the account.
    fun unfollowFriend() {
        friendRequestRepository.unfollowUser(userId).subscribe { result ->
            result.fold({
                textActions.onNext(context.getString(R.string.fm_following_user_toast, "off", friendSource.getValue()?.displayName, "failed"))
            }, {
                textActions.onNext(context.getString(R.string.fm_user_followed_toast, "off", friendSource.getValue()?.displayName))
                loadAccount()
            })
        }
    }
    
    // Uses the same cancelFriendRequest call as cancelMessageRequest, so the two differ only in
    // their toast text. A failure is silent.
    fun unfriendUser() {
        friendRequestRepository.cancelFriendRequest(userId.toLong()).subscribe { result ->
            result.fold({}) {
                textActions.onNext(context.getString(R.string.fm_message_request_unfriended_toast, friendSource.getValue()?.displayName))
                loadAccount()
            }
        }
    }

    // The only friend action besides loadAccount that adds its subscription to trash. On success
    // it emits the block toast, then the friend's name, or an empty string, on textInputs.
    fun blockUser() {
        trash.add(friendRequestRepository.blockUser(userId).subscribe { result ->
            result.fold({}) {
                textActions.onNext(context.getString(R.string.fm_block_user_success))
                textInputs.onNext(friendSource.getValue()?.displayName.orEmpty())
            }
        })
    }

    // Like loadAccount, this runs on the io scheduler and delivers on the main thread. On success
    // it shows the sent toast and reloads the account so the header shows the pending request.
    fun sendMessageRequest() {
        friendRequestRepository.sendFriendRequest(userId.toLong()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe { result ->
            result.fold({}) {
                textActions.onNext(context.getString(R.string.fm_message_request_sent_toast))
                loadAccount()
            }
        }
    }

    // Failure is ignored. Success shows the cancel toast and reloads the account.
    fun cancelMessageRequest() {
        friendRequestRepository.cancelFriendRequest(userId.toLong()).subscribe { result ->
            result.fold({}) {
                textActions.onNext(context.getString(R.string.fm_message_request_cancel_toast))
                loadAccount()
            }
        }
    }

    // Unlike send and cancel, a failure here emits an error toast. Success shows the accepted
    // toast and reloads the account.
    fun acceptMessageRequest() {
        friendRequestRepository.acceptFriendRequest(userId.toLong()).subscribe { result ->
            result.fold({
                textActions.onNext(context.getString(R.string.fm_message_request_cancel_error_toast))
            }, {
                textActions.onNext(context.getString(R.string.fm_message_request_accepted_toast))
                loadAccount()
            })
        }
    }

    // Calls removeFriendRequest, so the request is deleted rather than accepted. Both outcomes
    // emit a toast, and only success reloads the account.
    fun ignoreMessageRequest() {
        friendRequestRepository.removeFriendRequest(userId.toLong()).subscribe { result ->
            result.fold({
                textActions.onNext(context.getString(R.string.fm_message_request_ignored_error_toast))
            }, {
                textActions.onNext(context.getString(R.string.fm_message_request_ignored_toast))
                loadAccount()
            })
        }
    }
}
