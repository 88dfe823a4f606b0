/*
 * Populates the nineteen injectable fields of a WallFragmentV2 through Dagger's MembersInjector
 * contract. Each dependency arrives as its own javax.inject.Provider and is kept in a final field.
 * injectMembers asks every provider for one value and hands it to a static inject method that
 * assigns exactly one fragment field. The Wall* method names are not tied to the types or fields
 * they handle, so read the assignment inside each method to see what it sets.
 */
package app.group.feed;

import javax.inject.Provider;

import android.graphics.Typeface;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.wall.WallFragmentV2;

import app.analytics.events.AnalyticsEvents;
import app.analytics.events.InviteTracker;
import app.billing.android.PaywallProvider;
import app.api.cache.CacheStatus;
import account.auth.AccountService2;
import account.auth.RealtimeNotifier;
import app.conversation.repository.ConversationRepository;
import app.repository.friendaccount.FriendAccountRepository;
import app.friendrequests.impl.FriendRequestsRepository;
import app.groups.friends.GroupRepository;
import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import app.posts.feed.WallPostService;
import posts.cache.PostCache;
import app.subscription.SubscriptionRepository;
import app.haptics.ImageCallback;
import app.inapp.event.InAppEventBus;

public final class WallFragmentInjector
    implements dagger.MembersInjector<WallFragmentV2>
{
  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<DeepLinkExecutor> deepLinkExecutorProvider;

  private final Provider<Typeface> typefaceProvider;

  private final Provider<InAppEventBus> inAppEventBusProvider;

  private final Provider<InviteTracker> inviteTrackerProvider;

  private final Provider<AnalyticsEvents> analyticsEventsProvider;

  private final Provider<HashtagsRepository> hashtagsRepositoryProvider;

  private final Provider<FriendAccountRepository> friendAccountRepositoryProvider;

  private final Provider<GroupRepository> groupRepositoryProvider;

  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<AccountService2> accountService2Provider;

  private final Provider<PostCache> postCacheProvider;

  private final Provider<RealtimeNotifier> realtimeNotifierProvider;

  private final Provider<FriendRequestsRepository> friendRequestsRepositoryProvider;

  private final Provider<PaywallProvider> paywallProviderProvider;

  private final Provider<WallPostService> wallPostServiceProvider;

  private final Provider<CacheStatus> cacheStatusProvider;

  private final Provider<ConversationRepository> conversationRepositoryProvider;

  private final Provider<ImageCallback> imageCallbackProvider;

  /**
   * No provider is called here. Values are fetched only when injectMembers runs, so one injector
   * can fill many fragments, and each fragment gets whatever its providers return at that moment.
   */
  public WallFragmentInjector(Provider<AppRepository> appRepositoryProvider, Provider<DeepLinkExecutor> deepLinkExecutorProvider, Provider<Typeface> typefaceProvider, Provider<InAppEventBus> inAppEventBusProvider, Provider<InviteTracker> inviteTrackerProvider, Provider<AnalyticsEvents> analyticsEventsProvider, Provider<HashtagsRepository> hashtagsRepositoryProvider, Provider<FriendAccountRepository> friendAccountRepositoryProvider, Provider<GroupRepository> groupRepositoryProvider, Provider<SubscriptionRepository> subscriptionRepositoryProvider, Provider<AccountService2> accountService2Provider, Provider<PostCache> postCacheProvider, Provider<RealtimeNotifier> realtimeNotifierProvider, Provider<FriendRequestsRepository> friendRequestsRepositoryProvider, Provider<PaywallProvider> paywallProviderProvider, Provider<WallPostService> wallPostServiceProvider, Provider<CacheStatus> cacheStatusProvider, Provider<ConversationRepository> conversationRepositoryProvider, Provider<ImageCallback> imageCallbackProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
    this.deepLinkExecutorProvider = deepLinkExecutorProvider;
    this.typefaceProvider = typefaceProvider;
    this.inAppEventBusProvider = inAppEventBusProvider;
    this.inviteTrackerProvider = inviteTrackerProvider;
    this.analyticsEventsProvider = analyticsEventsProvider;
    this.hashtagsRepositoryProvider = hashtagsRepositoryProvider;
    this.friendAccountRepositoryProvider = friendAccountRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.accountService2Provider = accountService2Provider;
    this.postCacheProvider = postCacheProvider;
    this.realtimeNotifierProvider = realtimeNotifierProvider;
    this.friendRequestsRepositoryProvider = friendRequestsRepositoryProvider;
    this.paywallProviderProvider = paywallProviderProvider;
    this.wallPostServiceProvider = wallPostServiceProvider;
    this.cacheStatusProvider = cacheStatusProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.imageCallbackProvider = imageCallbackProvider;
  }

  @Override
  public void injectMembers(WallFragmentV2 instance) {
    // The calls follow the constructor's parameter order. Each get() is made just before its
    // setter, so a provider that throws leaves the earlier fields set and the later ones
    // untouched. No value is checked for null before it is stored.
    injectAppRepository(instance, appRepositoryProvider.get());
    injectDeepLinkExecutor(instance, deepLinkExecutorProvider.get());
    // The Typeface comes from its provider like every other dependency, and whatever instance that
    // binding returns is assigned without a check.
    injectTypeface(instance, typefaceProvider.get());
    injectWallAdapter(instance, inAppEventBusProvider.get());
    injectWallCache(instance, inviteTrackerProvider.get());
    injectWallConfig(instance, analyticsEventsProvider.get());
    injectWallFilter(instance, hashtagsRepositoryProvider.get());
    injectWallHelper(instance, friendAccountRepositoryProvider.get());
    injectWallLoader(instance, groupRepositoryProvider.get());
    injectWallModel(instance, subscriptionRepositoryProvider.get());
    injectWallNavigator(instance, accountService2Provider.get());
    injectWallPaging(instance, postCacheProvider.get());
    injectWallPresenter(instance, realtimeNotifierProvider.get());
    injectWallRouter(instance, friendRequestsRepositoryProvider.get());
    injectWallSettings(instance, paywallProviderProvider.get());
    injectWallState(instance, wallPostServiceProvider.get());
    injectWallSync(instance, cacheStatusProvider.get());
    injectWallTracker(instance, conversationRepositoryProvider.get());
    injectWallTracker2(instance, imageCallbackProvider.get());
  }

  /**
   * Being static, this setter lets a caller assign this one field without building the whole
   * injector. Every inject method below has the same shape: one parameter, one direct field write.
   */
  public static void injectAppRepository(WallFragmentV2 instance, AppRepository appRepository)
  {
    instance.appRepository = appRepository;
  }

  public static void injectDeepLinkExecutor(WallFragmentV2 instance, DeepLinkExecutor deepLinkExecutor)
  {
    instance.deepLinkExecutor = deepLinkExecutor;
  }

  public static void injectTypeface(WallFragmentV2 instance, Typeface typeface)
  {
    instance.typeface = typeface;
  }

  /**
   * Despite the name, this sets discipleEventBus from the InAppEventBus, not an adapter.
   */
  public static void injectWallAdapter(WallFragmentV2 instance, InAppEventBus inAppEventBus)
  {
    instance.discipleEventBus = inAppEventBus;
  }

  public static void injectWallCache(WallFragmentV2 instance, InviteTracker inviteTracker)
  {
    // The InviteTracker is written to inviteTracker. Nothing in this body relates to a cache,
    // despite the method name.
    instance.inviteTracker = inviteTracker;
  }

  public static void injectWallConfig(WallFragmentV2 instance, AnalyticsEvents analyticsEvents)
  {
    // The AnalyticsEvents value goes into the field named postTracker. PostOnWallFragmentInjector
    // stores the same type under the same field name on its own fragment.
    instance.postTracker = analyticsEvents;
  }

  public static void injectWallFilter(WallFragmentV2 instance, HashtagsRepository hashtagsRepository)
  {
    instance.hashtagsRepository = hashtagsRepository;
  }

  public static void injectWallHelper(WallFragmentV2 instance, FriendAccountRepository friendAccountRepository)
  {
    instance.friendAccountRepository = friendAccountRepository;
  }

  public static void injectWallLoader(WallFragmentV2 instance, GroupRepository groupRepository)
  {
    // The field is groupsRepository, plural. WallPagerImmersiveFragmentInjector writes the same
    // GroupRepository type to a field named groupRepository, so keep each target name exactly as
    // its fragment declares it.
    instance.groupsRepository = groupRepository;
  }

  public static void injectWallModel(WallFragmentV2 instance, SubscriptionRepository subscriptionRepository)
  {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectWallNavigator(WallFragmentV2 instance, AccountService2 accountService2)
  {
    // The AccountService2 value lands in accountRepository.
    instance.accountRepository = accountService2;
  }

  public static void injectWallPaging(WallFragmentV2 instance, PostCache postCache)
  {
    // The PostCache fills postsV2Cache. The service the fragment reads posts from is set
    // separately, by injectWallState, into postsRepositoryV2.
    instance.postsV2Cache = postCache;
  }

  public static void injectWallPresenter(WallFragmentV2 instance, RealtimeNotifier realtimeNotifier)
  {
    // The RealtimeNotifier is stored as accountNotificationsRepository.
    instance.accountNotificationsRepository = realtimeNotifier;
  }

  public static void injectWallRouter(WallFragmentV2 instance, FriendRequestsRepository friendRequestsRepository)
  {
    instance.friendRequestsRepository = friendRequestsRepository;
  }

  public static void injectWallSettings(WallFragmentV2 instance, PaywallProvider paywallProvider)
  {
    // A PaywallProvider is kept under the field name androidBillingRepositoryFactory.
    instance.androidBillingRepositoryFactory = paywallProvider;
  }

  public static void injectWallState(WallFragmentV2 instance, WallPostService wallPostService)
  {
    // The WallPostService fills postsRepositoryV2. WallPagerImmersiveFragmentInjector and
    // PostOnWallFragmentInjector supply a PostsFeedService to their fragments instead.
    instance.postsRepositoryV2 = wallPostService;
  }

  /**
   * The CacheStatus is stored as locallDataStorage.
   */
  public static void injectWallSync(WallFragmentV2 instance, CacheStatus cacheStatus)
  {
    instance.locallDataStorage = cacheStatus;
  }

  public static void injectWallTracker(WallFragmentV2 instance, ConversationRepository conversationRepository)
  {
    // The ConversationRepository is written to conversationsRepository, plural, although the
    // method is named as a tracker.
    instance.conversationsRepository = conversationRepository;
  }

  public static void injectWallTracker2(WallFragmentV2 instance, ImageCallback imageCallback)
  {
    // The ImageCallback goes into heptic. ArticleFragmentInjector fills the same field name from
    // the same type.
    instance.heptic = imageCallback;
  }
}
