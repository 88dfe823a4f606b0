/*
 * Builds the view model for one wall, choosing its type from a FeedSection and passing it the
 * caller's repositories, caches, event bus and display settings. Each branch forwards the same
 * shared arguments in the same order, and the friend branch also forwards the friend, conversation
 * and friend-request repositories and userId. The account branch may swap groupKey for the key of
 * the account's first wall group. Because the when is the function's return value, Kotlin requires
 * it to cover every FeedSection value, so a new section needs a new branch here.
 */
package app.group.feed

import android.content.Context
import android.graphics.Typeface
import app.analytics.events.AnalyticsEvents
import app.inapp.event.InAppEventBus
import account.auth.AccountService2
import account.auth.RealtimeNotifier
import app.conversation.repository.ConversationRepository
import app.friendrequests.impl.FriendRequestsRepository
import app.repository.friendaccount.FriendAccountRepository
import app.groups.friends.GroupRepository
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.posts.feed.WallPostService as PostsRepository
import posts.cache.PostCache
import app.subscription.SubscriptionRepository
import app.api.cache.CacheStatus
import app.haptics.ImageCallback
import app.profile.header.FriendProfileViewModel
import app.profile.header.ProfileHeaderViewModel
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.app.AppRepository

/**
 * The object holds no fields, so calls to it share no state and can be made in any order.
 */
object WallFactory {

    /**
     * The declared return type means ProfileHeaderViewModel and FriendProfileViewModel must both
     * be subtypes of GroupFeedViewModel, so callers get the base type whichever section they ask
     * for.
     */
    fun createWall(wallType: FeedSection,
                   context: Context,
                   analyticsEventsFacade: AnalyticsEventsFacade,
                   postsV2Cache: PostCache,
                   heptic: ImageCallback,
                   subscriptionRepository: SubscriptionRepository,
                   appRepository: AppRepository,
                   postsRepository: PostsRepository,
                   groupsRepository: GroupRepository,
                   accountRepository: AccountService2,
                   accountNotificationsRepository: RealtimeNotifier,
                   discipleEventBus: InAppEventBus,
                   hashtagsRepository: HashtagsRepository,
                   localDataStorage: CacheStatus,
                   groupKey: String,
                   group: Group?,
                   mood: Int,
                   typeface: Typeface,
                   mode: LeftIconMode?,
                   shouldLiveInBottomSheet: Boolean,
                   shouldRaftAllowPostCreation: Boolean,
                   friendAccountRepository: FriendAccountRepository,
                   conversationsRepository: ConversationRepository,
                   friendRequestRepository: FriendRequestsRepository,
                   userId: String,
                   postTracker: AnalyticsEvents) : GroupFeedViewModel =
            when(wallType) {
                // The plain feed passes 21 of the 26 parameters: everything except wallType and
                // the four friend-only values.
                FeedSection.FEED -> {
                    // The arguments are positional, so their order must match the constructor's
                    // exactly; swapping two of the same type, such as the two Booleans, would
                    // still compile but would change behaviour.
                    GroupFeedViewModel(context,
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
                            mood,
                            typeface,
                            mode,
                            shouldLiveInBottomSheet,
                            shouldRaftAllowPostCreation,
                            postTracker)
                }
                // getAccount2 is read once here, so the key is fixed when the view model is built.
                // For example, wall groups with keys "a" and "b" give "a", and a null account
                // gives groupKey.
                FeedSection.ACCOUNT -> {
                    // The account wall uses the first postable group, falling back to groupKey when there is none
                    val postableGroups = accountRepository.getAccount2()?.wallGroups ?: listOf()
                    // A first postable group without a key passes an empty string.
                    // groupKey is used only when there are no postable groups, including when
                    // account2 is null, because the elvis operator turns a null account into an
                    // empty list.
                    ProfileHeaderViewModel(context,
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
                            if(postableGroups.size > 0){ postableGroups[0].key ?: "" } else { groupKey },
                            group,
                            mood,
                            typeface,
                            mode,
                            shouldLiveInBottomSheet,
                            shouldRaftAllowPostCreation,
                            postTracker)
                }
                // This is the only branch that receives friendAccountRepository,
                // conversationsRepository, friendRequestRepository and userId.
                FeedSection.FRIEND -> {
                    // The 25 arguments are the 21 shared ones, with the four friend-only values
                    // inserted between shouldRaftAllowPostCreation and postTracker. userId and
                    // groupKey are both Strings, so passing them in the wrong slots would not be
                    // caught by the compiler.
                    FriendProfileViewModel(context,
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
                            mood,
                            typeface,
                            mode,
                            shouldLiveInBottomSheet,
                            shouldRaftAllowPostCreation,
                            friendAccountRepository,
                            conversationsRepository,
                            friendRequestRepository,
                            userId,
                            postTracker)
                }
            }
}
