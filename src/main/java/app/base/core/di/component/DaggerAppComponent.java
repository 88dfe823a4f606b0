/*
 * Builds every app-wide service once per component and hands them out through one inject method
 * per target type. The Builder collects the modules, the constructor stores them and calls
 * initialize, and initialize wires one provider per type without building anything yet. An object
 * is made when its provider is first asked, inside some inject call. Providers wrapped in
 * DoubleCheck return that first object ever after, while the bare lambdas build a new one on every
 * call. A subclass target casts itself to its parent type and runs that injection first, then gets
 * its own fields.
 */
package app.base.core.di.component;

import account.auth.AccountService2;
import account.auth.AuthTokenVault;
import account.auth.RealtimeNotifier;
import adapter.immersive.PostPagerAdapter;
import adapter.immersive.VerticalPostContentAdapter.PaywallHolder;
import adapter.immersive.VerticalPostContentAdapter.WebHolder;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import app.account.settings.AvatarPicker;
import app.actionbar.ShareUrlHolder;
import app.adapter.MenuAdapter;
import app.analytics.events.AnalyticsEvents;
import app.analytics.events.AnalyticsSink;
import app.analytics.events.AnalyticsWrapper;
import app.analytics.events.AppsFlyerPurchaseTracker;
import app.analytics.events.EventsFactory;
import app.analytics.events.InviteTracker;
import app.analytics.events.InviteTracker2;
import app.analytics.events.TaplyticsHelper;
import app.android.client.data.core.service.activities.ActivitiesDataSource;
import app.api.cache.CacheStatus;
import app.api.comments.CommentService;
import app.api.config.ConfigService;
import app.api.conversation.ConversationService;
import app.api.events.EventService;
import app.api.friendaccount.FriendAccountService;
import app.api.friendrequests.FriendRequestService;
import app.api.friendsandfollowings.FriendsService;
import app.api.giphy.GiphyService;
import app.api.groups.GroupService;
import app.api.hashtag.HashtagService;
import app.api.livestream.LiveStreamService;
import app.api.messaging.MessagingService;
import app.api.music.MusicService2;
import app.api.posts.PostsRepository;
import app.api.video.VideoService;
import app.archive.repository.ArchiveRepository;
import app.billing.android.PaywallProvider;
import app.changeemail.ChangeEmailDialogFragment;
import app.chat.PubNubFactory;
import app.chat.repository.ChatRepository;
import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import app.client.core.data.source.repository.paywall.PayWallStore;
import app.client.core.data.source.repository.settings.SettingsRepository;
import app.client.core.data.source.repository.video.VideoRepository;
import app.client.core.network.BandwidthSubject;
import app.comment.StickerPackDetailsDialog;
import app.comment.ui.AddCommentsFragment;
import app.comments.model.CommentsRepository;
import app.conversation.repository.ConversationRepository;
import app.core.repository.mentions.MentionsRepository;
import app.core.service.analytics.AnalyticsDataSource;
import app.core.service.articles.ArticleService;
import app.core.service.mentions.MentionsService;
import app.core.service.stickers.StickersDataSource;
import app.di.AccountDependenciesProvider;
import app.di.AccountServiceProvider;
import app.di.AnalyticsProvider;
import app.di.AnalyticsRepositoryFactory;
import app.di.AnalyticsTrackerFactory;
import app.di.ApiKeyFactory;
import app.di.ApiModuleContextProvider;
import app.di.ApiRetrofitFactory;
import app.di.ApiRetrofitProvider;
import app.di.ApiServiceFactory2;
import app.di.ApiServiceWithGsonProvider;
import app.di.AppCoreProvider;
import app.di.AppModule;
import app.di.AppRepositoryFactory;
import app.di.ApplicationFactory;
import app.di.ApplicationProvider;
import app.di.ApplicationStoreFactory;
import app.di.ArchiveItemDownloaderFactory;
import app.di.ArchiveServiceFactory;
import app.di.AuthServiceFactory;
import app.di.BindingServiceFactory;
import app.di.CacheApiFactory;
import app.di.ChatClientFactory;
import app.di.ChatServiceFactory2;
import app.di.CommentServiceFactory;
import app.di.ConfigServiceFactory;
import app.di.ContactApiFactory;
import app.di.ContentApiFactory;
import app.di.ContextApiFactory;
import app.di.ContextHolder;
import app.di.ContextProvider;
import app.di.DataSourceFactory;
import app.di.DeepLinkExecutorFactory;
import app.di.EventComponentFactory;
import app.di.ExceptionReportingBase;
import app.di.FacebookEventLogger;
import app.di.FeedComponentFactory;
import app.di.GcmClientFactory;
import app.di.GcmRepositoryProvider;
import app.di.GcmServiceProvider;
import app.di.GsonFactory;
import app.di.LegacyApiServiceFactory;
import app.di.LiveStreamRepositoryFactory;
import app.di.LogoutManager;
import app.di.MediaApiFactory;
import app.di.MediaApiProvider;
import app.di.MediaRepositoryProvider;
import app.di.NavigationConfigFactory;
import app.di.NotificationBindingFactory;
import app.di.PagesApiFactory;
import app.di.PostApiFactory;
import app.di.PrecardServiceFactory;
import app.di.PreferencesStoreFactory;
import app.di.PreviewCardRepositoryFactory;
import app.di.ProfileComponentFactory;
import app.di.ProfileStoreFactory;
import app.di.ReactionBindingFactory;
import app.di.RepositoryProvider;
import app.di.ResourceServiceFactory;
import app.di.ScreenModelFactory;
import app.di.ScreenRouterFactory;
import app.di.SearchApiFactory;
import app.di.SecondaryTypefaceFactory;
import app.di.SessionRoutingFactory;
import app.di.SessionStoreProvider;
import app.di.SettingsComponentFactory;
import app.di.SettingsFactory;
import app.di.SettingsRepositoryProvider;
import app.di.SettingsServiceProvider;
import app.di.StorageFactory;
import app.di.StoreServiceFactory;
import app.di.StringRetrofitProvider;
import app.di.StringRetrofitProvider2;
import app.di.ThemeConfigFactory;
import app.di.TokenRefresher;
import app.di.UploadRepositoryProvider;
import app.di.UserApiServiceProvider;
import app.di.ViewModelFactory;
import app.di.component.AppComponent;
import app.dialog.MediaPickerDialog;
import app.dialog.PostSettingsDialog;
import app.dialog.PurchaseDialog;
import app.dialog.UpgradeDialogFragment;
import app.dialog2.ActivityNavigationHandler;
import app.dialog2.DeepLinkNavigator;
import app.dialog2.PermissionHelper;
import app.dialog2.ResourceStrings;
import app.dialog2.ShareHelper;
import app.disciple.client.data.core.repository.giphy.GiphyRepository;
import app.disciple.client.data.core.repository.pubnub.PubNubRepository;
import app.disciple.client.data.core.service.messaging.ChatService;
import app.disciple.client.data.core.service.pubnub.PubNubService;
import app.events.rsvp.EventsRepository;
import app.friendrequests.impl.FriendRequestsRepository;
import app.friends.FriendsListFragment;
import app.gcm.GcmRegistrar;
import app.groups.friends.GroupRepository;
import app.haptics.ImageCallback;
import app.home.HomeActivity;
import app.home.NavigationHelper;
import app.inapp.event.InAppEventBus;
import app.inject.settings.notifications.ChangeNameDialogFragment;
import app.location.LocationTracker;
import app.logging.LiveStreamLogger;
import app.media.picker.ActivityResultDispatcher;
import app.mediaplayer.notify.LinkPreviewController;
import app.members.presenter.MembersRepository;
import app.mention.view.FriendMentionFragment;
import app.mention.view.HashtagMentionFragment;
import app.music.MusicRepository;
import app.music.provider.AlbumStateHolder;
import app.net.redirect.RedirectHeadRequest;
import app.network.NetworkUtils;
import app.notification.archive.ActivitiesRepository;
import app.paywall.NoSubscriptionDialog;
import app.posts.feed.PendingGroupPostsSource;
import app.posts.feed.PendingPostsSource;
import app.posts.feed.PostsFeedService;
import app.posts.feed.WallPostService;
import app.posts.remote.UploadMediaFileService;
import app.repository.friendaccount.FriendAccountRepository;
import app.repository.friendsandfollowings.FriendsAndFollowingsRepository;
import app.resources.core.service.members.GroupMembersService;
import app.resources.core.service.upload.UploadService;
import app.resources.domain.service.startup.StartupDataSource;
import app.search.controller.SearchController;
import app.startup.StartupRepository;
import app.stickers2.StickerPackSource;
import app.subscription.SubscriptionRepository;
import app.ui.fragment.BaseFragment;
import app.ui.fragment.BaseSearchFragment;
import article.repository.ArticleLikesService;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import posts.cache.PostCache;
import retrofit2.Retrofit;
import uk.co.valroro.activity.InvisibleLogoutActivityHelper;
import uk.co.valroro.activity.MagicLinkCodeActivity;
import uk.co.valroro.activity.MagicLinkEmailActivity;
import uk.co.valroro.activity.MainActivity;
import uk.co.valroro.activity.PasswordresetActivity;
import uk.co.valroro.activity.StartupActivity;
import uk.co.valroro.analytics.AnalyticsEventsFacade;
import uk.co.valroro.analytics.AnalyticsService;
import uk.co.valroro.api.MessageServiceInstantiate;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.dialog.BandwidthDialogFragment;
import uk.co.valroro.dialog.DiscipleDialogFragment;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2;
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;
import uk.co.valroro.disciple.core.service.account.AccountService;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;
import uk.co.valroro.disciple.core.service.gcm.GcmService;
import uk.co.valroro.disciple.core.service.precard.PrecardService;
import uk.co.valroro.disciple.core.service.settings.SettingsService;
import uk.co.valroro.disciple.core.service.subscription.BillingService;
import uk.co.valroro.domain.account.EditAccountActivity;
import uk.co.valroro.domain.account.UpdateAccountActivity;
import uk.co.valroro.domain.archive.ArchiveFolderFragment;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;
import uk.co.valroro.domain.article.ArticleFragment;
import uk.co.valroro.domain.events.EventListFragment;
import uk.co.valroro.domain.events.EventViewFragment;
import uk.co.valroro.domain.friendsandfollowers.FriendsPagerFragment;
import uk.co.valroro.domain.giphy.GiphyActivity;
import uk.co.valroro.domain.groupInfo.GroupInfoFragment;
import uk.co.valroro.domain.groups.GroupsFragment;
import uk.co.valroro.domain.groupselect.SelectGroupActivity;
import uk.co.valroro.domain.invite.InviteFragment;
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;
import uk.co.valroro.domain.livechat.ArtistLiveStreamChatFragment;
import uk.co.valroro.domain.livechat.ExoPlayerFragment2;
import uk.co.valroro.domain.livechat.ViewLiveStreamChatFragment;
import uk.co.valroro.domain.livechat.ViewLiveStreamFragment2;
import uk.co.valroro.domain.members.MembersFragment;
import uk.co.valroro.domain.messages.ChatFragment2;
import uk.co.valroro.domain.messages.ConversationCreateFragment;
import uk.co.valroro.domain.messages.ConversationsFragment;
import uk.co.valroro.domain.music.albums.MusicAlbumsFragment;
import uk.co.valroro.domain.music.player.service.MediaPlayerService3;
import uk.co.valroro.domain.music.trackview.MusicTrackFragment;
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment;
import uk.co.valroro.domain.paywall.PayWallActivityV2;
import uk.co.valroro.domain.paywall.PrePayWallActivity;
import uk.co.valroro.domain.paywall.PurchaseActivityV2;
import uk.co.valroro.domain.player.ExoPlayerVODFragment2;
import uk.co.valroro.domain.post.CommentsFragmentV2;
import uk.co.valroro.domain.register.RegisterUserActivity;
import uk.co.valroro.domain.search.SearchArticlesFragment;
import uk.co.valroro.domain.search.SearchFragment;
import uk.co.valroro.domain.search.SearchMembersFragment;
import uk.co.valroro.domain.settings.NotificationSettingsFragment;
import uk.co.valroro.domain.settings.UserSettingsFragment2;
import uk.co.valroro.domain.settings.email.EmailsSettingsFragment;
import uk.co.valroro.domain.video.MediaViewActivity2;
import uk.co.valroro.domain.video.VideoPlayerFragment2;
import uk.co.valroro.domain.wall.WallFragmentV2;
import uk.co.valroro.domain.wall.account.AccountWallFragmentV2;
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment;
import uk.co.valroro.domain.wall.immersive.WallPagerImmersiveFragment;
import uk.co.valroro.domain.webview.WebViewFragment;
import uk.co.valroro.domain.welcome.OnboardingWebActvity;
import uk.co.valroro.domain.welcome.TermsPolicyActivity;
import uk.co.valroro.domain.welcome.WelcomeImageActivity;
import uk.co.valroro.domain.welcome.WelcomeVideoActivity;
import uk.co.valroro.fragment.MenuFragment;
import uk.co.valroro.gcm.GcmReceiverNew;

/**
 * The app's component, written by hand in the style of the factories in app/di: each object is
 * made by its factory over AppModule and ApiModule (or by the module method that no factory
 * proxies), held once (DoubleCheck), and each target's injected fields are filled from them.
 * Retrofit is the authenticated one except for the configuration, which is read before sign-in.
 */
public final class DaggerAppComponent implements AppComponent {

    /**
     * The modules are kept so that lambdas in initialize can call module methods directly wherever
     * no factory covers a type.
     */
    private final AppModule appModule;
    private final ApiModule apiModule;

    /**
     * Every provider field is assigned once, in initialize, and only read afterwards by the inject
     * methods and by other providers.
     */
    private Provider<AppsFlyerPurchaseTracker> appsFlyerPurchaseTrackerProvider;
    private Provider<TaplyticsHelper> taplyticsHelperProvider;
    private Provider<Application> applicationProvider;
    private Provider<LocationTracker> locationTrackerProvider;
    private Provider<Context> contextProvider;
    private Provider<Gson> gsonProvider;
    private Provider<String> stringProvider;
    private Provider<InAppEventBus> inAppEventBusProvider;
    private Provider<AuthTokenVault> authTokenVaultProvider;
    private Provider<TokenRefresher> tokenRefresherProvider;
    private Provider<Retrofit> retrofitUnauthProvider;
    private Provider<ConfigService> configServiceProvider;
    private Provider<CacheStatus> cacheStatusProvider;
    private Provider<AppRepository> appRepositoryProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<AccountService> accountServiceProvider;
    private Provider<UploadMediaFileService> uploadMediaFileServiceProvider;
    private Provider<UploadService> uploadServiceProvider;
    private Provider<GroupService> groupServiceProvider;
    private Provider<GroupRepository> groupRepositoryProvider;
    private Provider<AccountService2> accountService2Provider;
    private Provider<StartupDataSource> startupDataSourceProvider;
    private Provider<StartupRepository> startupRepositoryProvider;
    private Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    private Provider<LiveStreamLogger> liveStreamLoggerProvider;
    private Provider<AnalyticsEventsFacade> analyticsEventsFacadeProvider;
    private Provider<ConversationService> conversationServiceProvider;
    private Provider<ConversationRepository> conversationRepositoryProvider;
    private Provider<PostsRepository> postsRepositoryProvider;
    private Provider<GroupMembersService> groupMembersServiceProvider;
    private Provider<PubNubService> pubNubServiceProvider;
    private Provider<PubNubRepository> pubNubRepositoryProvider;
    private Provider<PubNubFactory> pubNubFactoryProvider;
    private Provider<MessagingService> messagingServiceProvider;
    private Provider<RealtimeNotifier> realtimeNotifierProvider;
    private Provider<AnalyticsDataSource> analyticsDataSourceProvider;
    private Provider<AnalyticsRepository> analyticsRepositoryProvider;
    private Provider<DeepLinkExecutor> deepLinkExecutorProvider;
    private Provider<ExceptionReportingBase> exceptionReportingBaseProvider;
    private Provider<BillingService> billingServiceProvider;
    private Provider<FacebookEventLogger> facebookEventLoggerProvider;
    private Provider<PaywallProvider> paywallProviderProvider;
    private Provider<ShareHelper> shareHelperProvider;
    private Provider<PermissionHelper> permissionHelperProvider;
    private Provider<ActivityResultDispatcher> activityResultDispatcherProvider;
    private Provider<SettingsService> settingsServiceProvider;
    private Provider<SettingsRepository> settingsRepositoryProvider;
    private Provider<HashtagService> hashtagServiceProvider;
    private Provider<HashtagsRepository> hashtagsRepositoryProvider;
    private Provider<MusicService2> musicService2Provider;
    private Provider<MusicRepository> musicRepositoryProvider;
    private Provider<DiscipleApplication> discipleApplicationProvider;
    private Provider<GcmService> gcmServiceProvider;
    private Provider<GcmRepository> gcmRepositoryProvider;
    private Provider<GcmRegistrar> gcmRegistrarProvider;
    private Provider<ResourceStrings> resourceStringsProvider;
    private Provider<ActivitiesDataSource> activitiesDataSourceProvider;
    private Provider<ActivitiesRepository> activitiesRepositoryProvider;
    private Provider<LiveStreamService> liveStreamServiceProvider;
    private Provider<LiveStreamRepository2> liveStreamRepository2Provider;
    private Provider<LogoutManager> logoutManagerProvider;
    private Provider<PayWallStore> payWallStoreProvider;
    private Provider<ArchiveService> archiveServiceProvider;
    private Provider<ArchiveRepository> archiveRepositoryProvider;
    private Provider<AnalyticsSink> analyticsSinkProvider;
    private Provider<AnalyticsEvents> analyticsEventsProvider;
    private Provider<MembersRepository> membersRepositoryProvider;
    private Provider<PostCache> postCacheProvider;
    private Provider<ImageCallback> imageCallbackProvider;
    private Provider<InviteTracker> inviteTrackerProvider;
    private Provider<Typeface> typefaceProvider;
    private Provider<FriendAccountService> friendAccountServiceProvider;
    private Provider<FriendAccountRepository> friendAccountRepositoryProvider;
    private Provider<FriendRequestService> friendRequestServiceProvider;
    private Provider<FriendRequestsRepository> friendRequestsRepositoryProvider;
    private Provider<PendingGroupPostsSource> pendingGroupPostsSourceProvider;
    private Provider<WallPostService> wallPostServiceProvider;
    private Provider<NetworkUtils> networkUtilsProvider;
    private Provider<LinkPreviewController> linkPreviewControllerProvider;
    private Provider<PendingPostsSource> pendingPostsSourceProvider;
    private Provider<PostsFeedService> postsFeedServiceProvider;
    private Provider<CommentService> commentServiceProvider;
    private Provider<CommentsRepository> commentsRepositoryProvider;
    private Provider<StickersDataSource> stickersDataSourceProvider;
    private Provider<StickerPackSource> stickerPackSourceProvider;
    private Provider<PrecardService> precardServiceProvider;
    private Provider<PreviewCardRepository2> previewCardRepository2Provider;
    private Provider<FriendsService> friendsServiceProvider;
    private Provider<FriendsAndFollowingsRepository> friendsAndFollowingsRepositoryProvider;
    private Provider<EventService> eventServiceProvider;
    private Provider<EventsRepository> eventsRepositoryProvider;
    private Provider<VideoService> videoServiceProvider;
    private Provider<VideoRepository> videoRepositoryProvider;
    private Provider<GiphyService> giphyServiceProvider;
    private Provider<GiphyRepository> giphyRepositoryProvider;
    private Provider<HttpProxyCacheServer> httpProxyCacheServerProvider;
    private Provider<VideoCache> videoCacheProvider;
    private Provider<AnalyticsWrapper> analyticsWrapperProvider;
    private Provider<ChatService> chatServiceProvider;
    private Provider<ChatRepository> chatRepositoryProvider;
    private Provider<BandwidthSubject> bandwidthSubjectProvider;
    private Provider<AlbumStateHolder> albumStateHolderProvider;
    private Provider<ArchiveItemDownloader> archiveItemDownloaderProvider;
    private Provider<ArticleService> articleServiceProvider;
    private Provider<ArticleLikesService> articleLikesServiceProvider;
    private Provider<MentionsService> mentionsServiceProvider;
    private Provider<MentionsRepository> mentionsRepositoryProvider;

    /**
     * Wires everything while the component is being built, so no inject call can meet an
     * unassigned provider. The modules are stored first because initialize hands them to the
     * factories straight away.
     */
    private DaggerAppComponent(AppModule appModule, ApiModule apiModule, ContextHolder contextHolder) {
        this.appModule = appModule;
        this.apiModule = apiModule;
        initialize();
    }

    /**
     * The only way to create the component, since the constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order rule: a provider passed to a factory's create is taken at that moment, so it must be
     * assigned on an earlier line. A lambda reads the fields only when it is called, so it may
     * refer to providers assigned further down.
     */
    private void initialize() {
        // Not cached: each get() builds a new factory from the three providers and asks it once.
        // Being a lambda, it reads analyticsSinkProvider, subscriptionRepositoryProvider and
        // authTokenVaultProvider when called, which is why it may sit above their assignments.
        appsFlyerPurchaseTrackerProvider = () -> EventsFactory.create(analyticsSinkProvider, subscriptionRepositoryProvider, authTokenVaultProvider).get();
        // From here on, a provider wrapped in DoubleCheck builds its object on the first get() and
        // returns that same object afterwards.
        taplyticsHelperProvider = DoubleCheck.provider(FeedComponentFactory.create(appModule));
        // The application and the context both come from appModule; later factories take whichever
        // one their type needs.
        applicationProvider = DoubleCheck.provider(ApplicationFactory.create(appModule));
        locationTrackerProvider = DoubleCheck.provider(AppCoreProvider.create(appModule, applicationProvider));
        contextProvider = DoubleCheck.provider(ContextProvider.create(appModule));
        // One Gson instance, shared by the token refresher, both Retrofit builders, the config
        // service, messaging, the realtime notifier, preview cards and the chat repository.
        gsonProvider = DoubleCheck.provider(GsonFactory.create(apiModule));
        // The only String binding in the component: every String field filled below receives this
        // same value, built from apiModule and the application.
        stringProvider = DoubleCheck.provider(ApiKeyFactory.create(apiModule, applicationProvider));
        // A single InAppEventBus, so every screen and repository given it posts to and reads from
        // the same bus.
        inAppEventBusProvider = DoubleCheck.provider(ThemeConfigFactory.create(apiModule));
        // The token vault comes early because the token refresher, both Retrofit builders, the
        // account repository, the purchase tracker and the logout manager all take it.
        authTokenVaultProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(appModule, contextProvider));
        // The token refresher combines the key string, Gson and the vault, and is handed to both
        // Retrofit builders.
        tokenRefresherProvider = DoubleCheck.provider(StorageFactory.create(apiModule, stringProvider, gsonProvider, authTokenVaultProvider));
        // Built from the same five inputs as retrofitProvider but by StringRetrofitProvider2;
        // configServiceProvider is the only reader.
        retrofitUnauthProvider = DoubleCheck.provider(StringRetrofitProvider2.create(apiModule, stringProvider, inAppEventBusProvider, gsonProvider, tokenRefresherProvider, authTokenVaultProvider));
        // The configuration service runs on the unauthenticated client, so the app repository
        // built from it does not depend on the authenticated Retrofit.
        configServiceProvider = DoubleCheck.provider(ApiServiceWithGsonProvider.create(appModule, contextProvider, gsonProvider, retrofitUnauthProvider));
        // The cache status object is the store that targets receive as localDataStorage or
        // emailSettingsStore, and LogoutManager holds it too.
        cacheStatusProvider = DoubleCheck.provider(ContextApiFactory.create(apiModule, contextProvider));
        // The app repository joins context, configuration and cache status; nearly every target
        // below receives it.
        appRepositoryProvider = DoubleCheck.provider(AppRepositoryFactory.create(appModule, contextProvider, configServiceProvider, cacheStatusProvider));
        // The authenticated client. Every API service from here on is created over this one cached
        // instance.
        retrofitProvider = DoubleCheck.provider(StringRetrofitProvider.create(apiModule, stringProvider, inAppEventBusProvider, gsonProvider, tokenRefresherProvider, authTokenVaultProvider));
        accountServiceProvider = DoubleCheck.provider(AccountServiceProvider.create(apiModule, retrofitProvider));
        uploadMediaFileServiceProvider = DoubleCheck.provider(ApiModuleContextProvider.create(apiModule, contextProvider));
        // No factory exists for this type, so the lambda calls apiModule.uploadRepository directly
        // with the client and the media file service.
        uploadServiceProvider = DoubleCheck.provider(() -> apiModule.uploadRepository(retrofitProvider.get(), uploadMediaFileServiceProvider.get()));
        groupServiceProvider = DoubleCheck.provider(UploadRepositoryProvider.create(apiModule, retrofitProvider));
        groupRepositoryProvider = DoubleCheck.provider(ChatClientFactory.create(apiModule, groupServiceProvider));
        // Gathers the account service, uploads, groups, the application and the token vault;
        // targets receive it as accountRepository, or under other names such as session or
        // presenter.
        accountService2Provider = DoubleCheck.provider(AccountDependenciesProvider.create(apiModule, accountServiceProvider, uploadServiceProvider, groupRepositoryProvider, applicationProvider, authTokenVaultProvider));
        startupDataSourceProvider = DoubleCheck.provider(PagesApiFactory.create(apiModule, retrofitProvider));
        startupRepositoryProvider = DoubleCheck.provider(BindingServiceFactory.create(apiModule, startupDataSourceProvider));
        // The subscription repository needs the app, account and startup repositories, so all
        // three are assigned above it.
        subscriptionRepositoryProvider = DoubleCheck.provider(ViewModelFactory.create(apiModule, appRepositoryProvider, accountService2Provider, startupRepositoryProvider));
        liveStreamLoggerProvider = DoubleCheck.provider(ChatServiceFactory2.create(appModule, accountService2Provider));
        // Not cached: each get() returns a new facade built from the context.
        analyticsEventsFacadeProvider = () -> new AnalyticsEventsFacade(contextProvider.get());
        conversationServiceProvider = DoubleCheck.provider(ApiServiceFactory2.create(apiModule, retrofitProvider));
        conversationRepositoryProvider = DoubleCheck.provider(CommentServiceFactory.create(apiModule, conversationServiceProvider));
        // The PostsRepository interface comes from ConfigServiceFactory over the authenticated
        // client.
        postsRepositoryProvider = DoubleCheck.provider(ConfigServiceFactory.create(apiModule, retrofitProvider));
        groupMembersServiceProvider = DoubleCheck.provider(PostApiFactory.create(apiModule, retrofitProvider));
        pubNubServiceProvider = DoubleCheck.provider(UserApiServiceProvider.create(apiModule, retrofitProvider));
        pubNubRepositoryProvider = DoubleCheck.provider(StoreServiceFactory.create(apiModule, pubNubServiceProvider));
        // The channel factory needs the app repository and the channel repository, and messaging
        // needs the factory, so these lines keep their order.
        pubNubFactoryProvider = DoubleCheck.provider(DataSourceFactory.create(apiModule, appRepositoryProvider, pubNubRepositoryProvider));
        // Built by apiModule.messagingRepository from context, factory and Gson, then shared by
        // the realtime notifier, live stream, chat, preview cards and both pending post sources.
        messagingServiceProvider = DoubleCheck.provider(() -> apiModule.messagingRepository(contextProvider.get(), pubNubFactoryProvider.get(), gsonProvider.get()));
        // Built from messaging, Gson and the startup and app repositories; targets receive it as
        // their account notification repository.
        realtimeNotifierProvider = DoubleCheck.provider(RepositoryProvider.create(apiModule, messagingServiceProvider, gsonProvider, startupRepositoryProvider, appRepositoryProvider));
        analyticsDataSourceProvider = DoubleCheck.provider(ContentApiFactory.create(apiModule, retrofitProvider));
        analyticsRepositoryProvider = DoubleCheck.provider(AnalyticsRepositoryFactory.create(apiModule, analyticsDataSourceProvider, appRepositoryProvider, accountService2Provider));
        // The deep-link executor needs posts, group members, the realtime notifier and the
        // analytics repository, all assigned above it.
        deepLinkExecutorProvider = DoubleCheck.provider(DeepLinkExecutorFactory.create(appModule, postsRepositoryProvider, groupMembersServiceProvider, realtimeNotifierProvider, analyticsRepositoryProvider));
        exceptionReportingBaseProvider = DoubleCheck.provider(SettingsFactory.create(appModule));
        // Billing has no factory; the lambda calls apiModule.billingService with the authenticated
        // client.
        billingServiceProvider = DoubleCheck.provider(() -> apiModule.billingService(retrofitProvider.get()));
        // Not cached: every get() returns a new event logger.
        facebookEventLoggerProvider = () -> new FacebookEventLogger();
        // Takes the billing, app, startup and subscription repositories together with the two
        // uncached providers of purchase tracker and event logger.
        paywallProviderProvider = DoubleCheck.provider(ScreenModelFactory.create(appModule, billingServiceProvider, appRepositoryProvider, appsFlyerPurchaseTrackerProvider, facebookEventLoggerProvider, startupRepositoryProvider, subscriptionRepositoryProvider));
        shareHelperProvider = DoubleCheck.provider(ProfileComponentFactory.create(appModule));
        // Holds what appModule.createDateUtils returns, created once and injected as
        // permissionHelper.
        permissionHelperProvider = DoubleCheck.provider(() -> appModule.createDateUtils());
        // Not cached: every HomeActivity, BaseFragment and AddCommentsFragment injection receives
        // its own dispatcher.
        activityResultDispatcherProvider = () -> new ActivityResultDispatcher();
        settingsServiceProvider = DoubleCheck.provider(SettingsServiceProvider.create(apiModule, contextProvider, retrofitProvider));
        // The settings repository joins the event bus and the settings service.
        settingsRepositoryProvider = DoubleCheck.provider(SessionStoreProvider.create(apiModule, inAppEventBusProvider, settingsServiceProvider));
        hashtagServiceProvider = DoubleCheck.provider(ApiRetrofitFactory.create(apiModule, retrofitProvider));
        hashtagsRepositoryProvider = DoubleCheck.provider(AuthServiceFactory.create(apiModule, hashtagServiceProvider));
        musicService2Provider = DoubleCheck.provider(LegacyApiServiceFactory.create(apiModule, retrofitProvider));
        // The music repository comes from apiModule.musicRepository over the music service.
        musicRepositoryProvider = DoubleCheck.provider(() -> apiModule.musicRepository(musicService2Provider.get()));
        // A second application binding from appModule, typed as the app's own class; only the
        // registrar below takes it.
        discipleApplicationProvider = DoubleCheck.provider(ApplicationProvider.create(appModule));
        gcmServiceProvider = DoubleCheck.provider(GcmServiceProvider.create(apiModule, retrofitProvider));
        gcmRepositoryProvider = DoubleCheck.provider(GcmRepositoryProvider.create(apiModule, gcmServiceProvider));
        // The registrar joins that application binding and the GCM repository; targets receive it
        // as gcmManager or pushManager.
        gcmRegistrarProvider = DoubleCheck.provider(GcmClientFactory.create(apiModule, discipleApplicationProvider, gcmRepositoryProvider));
        resourceStringsProvider = DoubleCheck.provider(SettingsComponentFactory.create(appModule));
        activitiesDataSourceProvider = DoubleCheck.provider(MediaApiProvider.create(apiModule, retrofitProvider));
        // The activities repository pairs the application with the activities data source.
        activitiesRepositoryProvider = DoubleCheck.provider(AnalyticsProvider.create(apiModule, applicationProvider, activitiesDataSourceProvider));
        liveStreamServiceProvider = DoubleCheck.provider(MediaApiFactory.create(apiModule, retrofitProvider));
        // Live stream needs the group repository, messaging, configuration and the app repository,
        // so it comes after all of them.
        liveStreamRepository2Provider = DoubleCheck.provider(LiveStreamRepositoryFactory.create(appModule, liveStreamServiceProvider, groupRepositoryProvider, messagingServiceProvider, configServiceProvider, appRepositoryProvider));
        // Not cached: each get() builds a new LogoutManager and fills its eight fields from cached
        // providers, so every copy points at the same shared objects.
        logoutManagerProvider = (() -> {
                    LogoutManager it = new LogoutManager();
                    it.accountNotificationsRepository = realtimeNotifierProvider.get();
                    it.groupsRepository = groupRepositoryProvider.get();
                    it.liveStreamRepository = liveStreamRepository2Provider.get();
                    it.accountRepository = accountService2Provider.get();
                    it.gcmManager = gcmRegistrarProvider.get();
                    it.localDataStorage = cacheStatusProvider.get();
                    it.loginDataVault = authTokenVaultProvider.get();
                    it.subscriptionRepository = subscriptionRepositoryProvider.get();
                    return it;
                });
        // Not cached: a new store per get(), built over the shared app repository.
        payWallStoreProvider = () -> new PayWallStore(appRepositoryProvider.get());
        archiveServiceProvider = DoubleCheck.provider(ArchiveServiceFactory.create(apiModule, retrofitProvider));
        // The archive repository pairs the archive service with the application.
        archiveRepositoryProvider = DoubleCheck.provider(() -> apiModule.archiveRepository(archiveServiceProvider.get(), applicationProvider.get()));
        // The analytics sink comes from appModule; analytics events and the analytics wrapper are
        // built on it, and the purchase tracker's factory takes it.
        analyticsSinkProvider = DoubleCheck.provider(() -> appModule.createAnalyticsSender());
        // Analytics events join the sink, the helper from FeedComponentFactory and the analytics
        // repository; targets receive it as postTracker or pnEventTracker.
        analyticsEventsProvider = DoubleCheck.provider(EventComponentFactory.create(appModule, analyticsSinkProvider, taplyticsHelperProvider, analyticsRepositoryProvider));
        // The members repository pairs the group members service with the event bus.
        membersRepositoryProvider = DoubleCheck.provider(() -> apiModule.membersRepository(groupMembersServiceProvider.get(), inAppEventBusProvider.get()));
        // The post cache comes from NavigationConfigFactory; targets receive it as postsV2Cache,
        // postsCache or relatedVideoRepository.
        postCacheProvider = DoubleCheck.provider(NavigationConfigFactory.create(apiModule));
        imageCallbackProvider = DoubleCheck.provider(PreferencesStoreFactory.create(apiModule, contextProvider));
        inviteTrackerProvider = DoubleCheck.provider(ApplicationStoreFactory.create(appModule, applicationProvider));
        // One Typeface instance, handed to the post services and to every typeface field of the
        // chat fragments.
        typefaceProvider = DoubleCheck.provider(SecondaryTypefaceFactory.create(apiModule, contextProvider));
        friendAccountServiceProvider = DoubleCheck.provider(() -> apiModule.friendAccountService(retrofitProvider.get()));
        friendAccountRepositoryProvider = DoubleCheck.provider(() -> apiModule.friendAccountRepository(friendAccountServiceProvider.get()));
        friendRequestServiceProvider = DoubleCheck.provider(ResourceServiceFactory.create(apiModule, retrofitProvider));
        friendRequestsRepositoryProvider = DoubleCheck.provider(() -> apiModule.friendRequestsRepository(friendRequestServiceProvider.get()));
        pendingGroupPostsSourceProvider = DoubleCheck.provider(ScreenRouterFactory.create(apiModule, inAppEventBusProvider, messagingServiceProvider, appRepositoryProvider));
        // apiModule.textPresenter gathers the posts API, typeface, uploads, post cache, pending
        // group posts and the bus. Both the feed service and the comments repository take this one
        // instance.
        wallPostServiceProvider = DoubleCheck.provider(() -> apiModule.textPresenter(contextProvider.get(), postsRepositoryProvider.get(), typefaceProvider.get(), uploadServiceProvider.get(), postCacheProvider.get(), pendingGroupPostsSourceProvider.get(), inAppEventBusProvider.get()));
        // Not cached: a new NetworkUtils per get(), built from the context.
        networkUtilsProvider = () -> new NetworkUtils(contextProvider.get());
        // Not cached: each get() makes a controller and fills it through
        // PreviewCardMembersInjector. Because this is a lambda, previewCardRepository2Provider is
        // read when it is called, after initialize has assigned it further down.
        linkPreviewControllerProvider = () -> {
            LinkPreviewController controller = new LinkPreviewController();
            new app.mediaplayer.notify.PreviewCardMembersInjector(previewCardRepository2Provider, contextProvider).injectMembers(controller);
            return controller;
        };
        pendingPostsSourceProvider = DoubleCheck.provider(SessionRoutingFactory.create(apiModule, messagingServiceProvider, appRepositoryProvider));
        // apiModule.cardAdapter builds the feed service from posts, context, typeface, uploads,
        // the wall post service, both pending sources and the bus.
        postsFeedServiceProvider = DoubleCheck.provider(() -> apiModule.cardAdapter(postsRepositoryProvider.get(), contextProvider.get(), typefaceProvider.get(), uploadServiceProvider.get(), wallPostServiceProvider.get(), pendingPostsSourceProvider.get(), pendingGroupPostsSourceProvider.get(), inAppEventBusProvider.get()));
        commentServiceProvider = DoubleCheck.provider(() -> apiModule.commentsService(retrofitProvider.get()));
        // apiModule.feedAdapter builds the comments repository and reuses the wall post service,
        // the post cache, typeface and uploads.
        commentsRepositoryProvider = DoubleCheck.provider(() -> apiModule.feedAdapter(contextProvider.get(), inAppEventBusProvider.get(), commentServiceProvider.get(), wallPostServiceProvider.get(), postCacheProvider.get(), typefaceProvider.get(), uploadServiceProvider.get()));
        stickersDataSourceProvider = DoubleCheck.provider(SearchApiFactory.create(apiModule, retrofitProvider));
        stickerPackSourceProvider = DoubleCheck.provider(NotificationBindingFactory.create(apiModule, stickersDataSourceProvider));
        precardServiceProvider = DoubleCheck.provider(PrecardServiceFactory.create(apiModule, retrofitProvider));
        // Preview cards join Gson, the app repository, messaging and the precard service.
        previewCardRepository2Provider = DoubleCheck.provider(PreviewCardRepositoryFactory.create(apiModule, gsonProvider, appRepositoryProvider, messagingServiceProvider, precardServiceProvider));
        friendsServiceProvider = DoubleCheck.provider(ApiRetrofitProvider.create(apiModule, retrofitProvider));
        friendsAndFollowingsRepositoryProvider = DoubleCheck.provider(() -> apiModule.friendsRepository(friendsServiceProvider.get()));
        eventServiceProvider = DoubleCheck.provider(ContactApiFactory.create(apiModule, retrofitProvider));
        eventsRepositoryProvider = DoubleCheck.provider(ProfileStoreFactory.create(apiModule, eventServiceProvider));
        videoServiceProvider = DoubleCheck.provider(() -> apiModule.videoService(retrofitProvider.get()));
        videoRepositoryProvider = DoubleCheck.provider(() -> apiModule.videoRepository(videoServiceProvider.get()));
        giphyServiceProvider = DoubleCheck.provider(MediaRepositoryProvider.create(apiModule, retrofitProvider));
        giphyRepositoryProvider = DoubleCheck.provider(SettingsRepositoryProvider.create(apiModule, giphyServiceProvider));
        httpProxyCacheServerProvider = DoubleCheck.provider(() -> appModule.createProxyServer());
        // The video cache wraps the single proxy server, so both stay one instance each.
        videoCacheProvider = DoubleCheck.provider(() -> appModule.createVideoCache(httpProxyCacheServerProvider.get()));
        // Not cached: a new wrapper per get(), over the shared sink.
        analyticsWrapperProvider = () -> new AnalyticsWrapper(analyticsSinkProvider.get());
        chatServiceProvider = DoubleCheck.provider(() -> apiModule.chatService(retrofitProvider.get()));
        // apiModule.postRepository builds the chat repository from account, app, messaging, the
        // chat service, subscription, live stream and Gson.
        chatRepositoryProvider = DoubleCheck.provider(() -> apiModule.postRepository(accountService2Provider.get(), appRepositoryProvider.get(), messagingServiceProvider.get(), chatServiceProvider.get(), subscriptionRepositoryProvider.get(), liveStreamRepository2Provider.get(), gsonProvider.get()));
        // Not cached: each target receives its own BandwidthSubject or AlbumStateHolder, so two
        // targets never share one through these providers.
        bandwidthSubjectProvider = () -> new BandwidthSubject();
        albumStateHolderProvider = () -> new AlbumStateHolder();
        // The downloader joins the application and the archive service.
        archiveItemDownloaderProvider = DoubleCheck.provider(ArchiveItemDownloaderFactory.create(apiModule, applicationProvider, archiveServiceProvider));
        articleServiceProvider = DoubleCheck.provider(CacheApiFactory.create(apiModule, retrofitProvider));
        // apiModule.articleRepository builds the article likes service over the article service.
        articleLikesServiceProvider = DoubleCheck.provider(() -> apiModule.articleRepository(articleServiceProvider.get()));
        mentionsServiceProvider = DoubleCheck.provider(() -> apiModule.mentionsService(retrofitProvider.get()));
        // Both mention fragments receive this one mentions repository.
        mentionsRepositoryProvider = DoubleCheck.provider(ReactionBindingFactory.create(apiModule, mentionsServiceProvider));
    }

    /**
     * Fills the application's fields. contextHolder receives a purchase tracker built anew, since
     * that provider is uncached, and the facade field receives a new facade.
     */
    @Override
    public void inject(DiscipleApplication target) {
        target.contextHolder = appsFlyerPurchaseTrackerProvider.get();
        target.taplyticsTracker = taplyticsHelperProvider.get();
        target.sessionManager = locationTrackerProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.appRepository = appRepositoryProvider.get();
        target.configurationService = configServiceProvider.get();
        target.settingsStore = startupRepositoryProvider.get();
        target.selsaTiaLogger = liveStreamLoggerProvider.get();
        target.analyticsEventsFacade = analyticsEventsFacadeProvider.get();
    }

    /**
     * Fills every HomeActivity field first, then the conversations repository. The cast picks the
     * HomeActivity overload; without it Java would resolve to this same method and recurse without
     * end.
     */
    @Override
    public void inject(MainActivity target) {
        inject((HomeActivity) target);
        target.conversationsRepository = conversationRepositoryProvider.get();
    }

    /**
     * Needs only the shared group repository.
     */
    @Override
    public void inject(SelectGroupActivity target) {
        target.groupsRepository = groupRepositoryProvider.get();
    }

    /**
     * Fills the NavigationHelper field first, then the start-up set: vault, account, startup and
     * subscription repositories and the deep-link executor.
     */
    @Override
    public void inject(StartupActivity target) {
        inject((NavigationHelper) target);
        target.loginDataVault = authTokenVaultProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.startupRepository = startupRepositoryProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
    }

    /**
     * Base of many activity injections below. The dispatcher and the LogoutManager it receives are
     * new on each call; every other field is a shared instance.
     */
    @Override
    public void inject(HomeActivity target) {
        target.notificationRepository = messagingServiceProvider.get();
        target.appConnectivityError = exceptionReportingBaseProvider.get();
        target.billingRepositoryFactory = paywallProviderProvider.get();
        target.shareHelper = shareHelperProvider.get();
        target.localDataStorage = cacheStatusProvider.get();
        target.appRepository = appRepositoryProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.discipleLocationService = locationTrackerProvider.get();
        target.permissionHelper = permissionHelperProvider.get();
        target.activityResultRouter = activityResultDispatcherProvider.get();
        target.settingsRepository = settingsRepositoryProvider.get();
        target.hashtagRepository = hashtagsRepositoryProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.musicRepository = musicRepositoryProvider.get();
        target.startupRepository = startupRepositoryProvider.get();
        target.pubnubRepository = pubNubRepositoryProvider.get();
        target.accountNotificationRepository = realtimeNotifierProvider.get();
        target.gcmManager = gcmRegistrarProvider.get();
        target.resourceStrings = resourceStringsProvider.get();
        target.activitiesRepository = activitiesRepositoryProvider.get();
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
        target.eventBus = inAppEventBusProvider.get();
        target.appDataClearer = logoutManagerProvider.get();
        target.liveStreamRepository2 = liveStreamRepository2Provider.get();
    }

    /**
     * Needs only the configuration service and the app repository.
     */
    @Override
    public void inject(InviteTracker2 target) {
        target.configurationService = configServiceProvider.get();
        target.appRepository = appRepositoryProvider.get();
    }

    /**
     * Needs only the app and account repositories.
     */
    @Override
    public void inject(AnalyticsService target) {
        target.appRepository = appRepositoryProvider.get();
        target.accountRepository = accountService2Provider.get();
    }

    /**
     * Needs only the shared deep-link executor.
     */
    @Override
    public void inject(GcmReceiverNew target) {
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
    }

    /**
     * Receives a LogoutManager of its own, built fresh by the uncached provider.
     */
    @Override
    public void inject(InvisibleLogoutActivityHelper target) {
        target.appDataClearer = logoutManagerProvider.get();
    }

    /**
     * HomeActivity fields first, then a new PayWallStore over the shared app repository.
     */
    @Override
    public void inject(PayWallActivityV2 target) {
        inject((HomeActivity) target);
        target.payWallStore = payWallStoreProvider.get();
    }

    /**
     * Gets nothing beyond HomeActivity's fields.
     */
    @Override
    public void inject(UpdateAccountActivity target) {
        inject((HomeActivity) target);
    }

    /**
     * Gets nothing beyond HomeActivity's fields.
     */
    @Override
    public void inject(EditAccountActivity target) {
        inject((HomeActivity) target);
    }

    /**
     * Runs the chain BaseFragment, then BaseSearchFragment's session id, then this fragment's own
     * repositories, billing and tracker. Each parent step runs before the child's fields are set.
     */
    @Override
    public void inject(SearchFragment target) {
        inject((BaseSearchFragment) target);
        target.hashtagsRepository = hashtagsRepositoryProvider.get();
        target.groupsRepository = groupRepositoryProvider.get();
        target.conversationRepository = conversationRepositoryProvider.get();
        target.archiveRepository = archiveRepositoryProvider.get();
        target.postTracker = analyticsEventsProvider.get();
        target.billingService = billingServiceProvider.get();
    }

    /**
     * BaseFragment fields first, then the String binding as eventsSessionId.
     */
    @Override
    public void inject(BaseSearchFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
    }

    /**
     * BaseFragment fields first. The field named stringProvider receives the ResourceStrings
     * instance, not the String binding.
     */
    @Override
    public void inject(GroupInfoFragment target) {
        inject((BaseFragment) target);
        target.membersRepository = membersRepositoryProvider.get();
        target.groupsRepository = groupRepositoryProvider.get();
        target.stringProvider = resourceStringsProvider.get();
        target.postTracker = analyticsEventsProvider.get();
    }

    /**
     * Its router field receives the subscription repository.
     */
    @Override
    public void inject(ActivityNavigationHandler target) {
        target.accountRepository = accountService2Provider.get();
        target.appRepository = appRepositoryProvider.get();
        target.router = subscriptionRepositoryProvider.get();
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
    }

    /**
     * Does not run the BaseFragment injection; it fills its own nineteen fields, and
     * postsRepositoryV2 receives the wall post service.
     */
    @Override
    public void inject(WallFragmentV2 target) {
        target.postsV2Cache = postCacheProvider.get();
        target.heptic = imageCallbackProvider.get();
        target.inviteTracker = inviteTrackerProvider.get();
        target.postTracker = analyticsEventsProvider.get();
        target.locallDataStorage = cacheStatusProvider.get();
        target.groupsRepository = groupRepositoryProvider.get();
        target.hashtagsRepository = hashtagsRepositoryProvider.get();
        target.typeface = typefaceProvider.get();
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
        target.discipleEventBus = inAppEventBusProvider.get();
        target.friendAccountRepository = friendAccountRepositoryProvider.get();
        target.conversationsRepository = conversationRepositoryProvider.get();
        target.friendRequestsRepository = friendRequestsRepositoryProvider.get();
        target.androidBillingRepositoryFactory = paywallProviderProvider.get();
        target.accountNotificationsRepository = realtimeNotifierProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.postsRepositoryV2 = wallPostServiceProvider.get();
        target.appRepository = appRepositoryProvider.get();
    }

    /**
     * Gets exactly the fields of WallFragmentV2 and nothing more.
     */
    @Override
    public void inject(AccountWallFragmentV2 target) {
        inject((WallFragmentV2) target);
    }

    /**
     * BaseFragment fields first. NetworkUtils and the preview controller are new per injection,
     * and postsRepository receives the feed service.
     */
    @Override
    public void inject(PostOnWallFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.postTracker = analyticsEventsProvider.get();
        target.network = networkUtilsProvider.get();
        target.previewCardLoader = linkPreviewControllerProvider.get();
        target.postsRepository = postsFeedServiceProvider.get();
        target.localDataStorage = cacheStatusProvider.get();
        target.liveStreamRepository = liveStreamRepository2Provider.get();
    }

    /**
     * Does not run the BaseFragment injection. Its postsRepository receives the wall post service,
     * whereas PostOnWallFragment's receives the feed service.
     */
    @Override
    public void inject(CommentsFragmentV2 target) {
        target.accountRepository = accountService2Provider.get();
        target.postsRepository = wallPostServiceProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.postsCache = postCacheProvider.get();
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
        target.androidBillingRepositoryFactory = paywallProviderProvider.get();
        target.appRepository = appRepositoryProvider.get();
        target.commentsRepository = commentsRepositoryProvider.get();
        target.eventBus = inAppEventBusProvider.get();
        target.haptic = imageCallbackProvider.get();
    }

    /**
     * Does not run the BaseFragment injection; it receives its own dispatcher from the uncached
     * provider.
     */
    @Override
    public void inject(AddCommentsFragment target) {
        target.billingService = billingServiceProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.stickersRepository = stickerPackSourceProvider.get();
        target.commentsRepositoryV2 = commentsRepositoryProvider.get();
        target.activityResultRouter = activityResultDispatcherProvider.get();
        target.previewCardRepository = previewCardRepository2Provider.get();
        target.discipleEventBus = inAppEventBusProvider.get();
        target.billingRepositoryFactory = paywallProviderProvider.get();
        target.postsV2Cache = postCacheProvider.get();
        target.appRepository = appRepositoryProvider.get();
    }

    /**
     * The same repositories as SearchFragment in a different order. The order has no effect, since
     * each field is written once.
     */
    @Override
    public void inject(SearchMembersFragment target) {
        inject((BaseSearchFragment) target);
        target.hashtagsRepository = hashtagsRepositoryProvider.get();
        target.groupsRepository = groupRepositoryProvider.get();
        target.conversationRepository = conversationRepositoryProvider.get();
        target.billingService = billingServiceProvider.get();
        target.archiveRepository = archiveRepositoryProvider.get();
        target.postTracker = analyticsEventsProvider.get();
    }

    /**
     * BaseSearchFragment's chain first, then billing, the tracker and the four repositories.
     */
    @Override
    public void inject(SearchArticlesFragment target) {
        inject((BaseSearchFragment) target);
        target.billingService = billingServiceProvider.get();
        target.postTracker = analyticsEventsProvider.get();
        target.hashtagsRepository = hashtagsRepositoryProvider.get();
        target.groupsRepository = groupRepositoryProvider.get();
        target.conversationRepository = conversationRepositoryProvider.get();
        target.archiveRepository = archiveRepositoryProvider.get();
    }

    /**
     * BaseFragment fields first; pushManager receives the shared registrar.
     */
    @Override
    public void inject(GroupsFragment target) {
        inject((BaseFragment) target);
        target.startupRepository = startupRepositoryProvider.get();
        target.accountNotificationsRepository = realtimeNotifierProvider.get();
        target.groupsRepository = groupRepositoryProvider.get();
        target.pushManager = gcmRegistrarProvider.get();
    }

    /**
     * BaseFragment fields first; friendsRepository receives the friend requests repository.
     */
    @Override
    public void inject(MembersFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.membersRepository = membersRepositoryProvider.get();
        target.friendsRepository = friendRequestsRepositoryProvider.get();
        target.groupsRepository = groupRepositoryProvider.get();
    }

    /**
     * BaseFragment fields, the String binding, then the conversation and friend request
     * repositories.
     */
    @Override
    public void inject(ConversationsFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.conversationsRepository = conversationRepositoryProvider.get();
        target.requestsRepository = friendRequestsRepositoryProvider.get();
    }

    /**
     * The same three fields as ConversationsFragment.
     */
    @Override
    public void inject(ConversationCreateFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.conversationsRepository = conversationRepositoryProvider.get();
        target.requestsRepository = friendRequestsRepositoryProvider.get();
    }

    /**
     * Like ConversationsFragment, plus the realtime notifier.
     */
    @Override
    public void inject(ChatFragment2 target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.conversationsRepository = conversationRepositoryProvider.get();
        target.requestsRepository = friendRequestsRepositoryProvider.get();
        target.accountNotificationRepository = realtimeNotifierProvider.get();
    }

    /**
     * BaseFragment fields plus the String binding.
     */
    @Override
    public void inject(FriendsListFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
    }

    /**
     * BaseFragment fields plus the friend account, friend requests and friends-and-followings
     * repositories.
     */
    @Override
    public void inject(FriendsPagerFragment target) {
        inject((BaseFragment) target);
        target.friendAccountRepository = friendAccountRepositoryProvider.get();
        target.friendRequestsRepository = friendRequestsRepositoryProvider.get();
        target.friendsAndFollowingsRepository = friendsAndFollowingsRepositoryProvider.get();
    }

    /**
     * BaseFragment fields, the String binding, the events repository and the deep-link executor.
     */
    @Override
    public void inject(EventListFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.eventsRepository = eventsRepositoryProvider.get();
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
    }

    /**
     * Like EventListFragment but without the String binding.
     */
    @Override
    public void inject(EventViewFragment target) {
        inject((BaseFragment) target);
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
        target.eventsRepository = eventsRepositoryProvider.get();
    }

    /**
     * BaseFragment fields first; relatedVideoRepository receives the post cache.
     */
    @Override
    public void inject(VideoPlayerFragment2 target) {
        inject((BaseFragment) target);
        target.postTracker = analyticsEventsProvider.get();
        target.videoRepository = videoRepositoryProvider.get();
        target.relatedVideoRepository = postCacheProvider.get();
    }

    /**
     * Needs only its shared repository.
     */
    @Override
    public void inject(GiphyActivity target) {
        target.giphyRepository = giphyRepositoryProvider.get();
    }

    /**
     * The presenter field receives the account repository.
     */
    @Override
    public void inject(PostSettingsDialog target) {
        target.presenter = accountService2Provider.get();
    }

    /**
     * Does not run the BaseFragment injection; it receives a LogoutManager of its own.
     */
    @Override
    public void inject(UserSettingsFragment2 target) {
        target.appRepository = appRepositoryProvider.get();
        target.gcmManager = gcmRegistrarProvider.get();
        target.appDataClearer = logoutManagerProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.messagingService2 = messagingServiceProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.localDataStorage = cacheStatusProvider.get();
    }

    /**
     * emailSettingsStore receives the shared cache status object.
     */
    @Override
    public void inject(EmailsSettingsFragment target) {
        target.appRepository = appRepositoryProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.emailSettingsStore = cacheStatusProvider.get();
    }

    /**
     * Settings, account and analytics events only.
     */
    @Override
    public void inject(NotificationSettingsFragment target) {
        target.settingsRepository = settingsRepositoryProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.postTracker = analyticsEventsProvider.get();
    }

    /**
     * HomeActivity fields first. The register state is then set through
     * RegisterActivityMembersInjector from appModule.createUserStore, which is called again on
     * every injection.
     */
    @Override
    public void inject(RegisterUserActivity target) {
        inject((HomeActivity) target);
        app.account.login.RegisterActivityMembersInjector.injectRegisterState(target, appModule.createUserStore());
    }

    /**
     * Fills no fields; the provider builds NetworkUtils from the context directly.
     */
    @Override
    public void inject(NetworkUtils target) {
    }

    /**
     * Needs only the account repository.
     */
    @Override
    public void inject(AvatarPicker target) {
        target.accountRepository = accountService2Provider.get();
    }

    /**
     * BaseFragment fields, then the account repository and the shared invite tracker.
     */
    @Override
    public void inject(InviteFragment target) {
        inject((BaseFragment) target);
        target.accountService = accountService2Provider.get();
        target.inviteTracker = inviteTrackerProvider.get();
    }

    /**
     * HomeActivity fields plus a new NetworkUtils.
     */
    @Override
    public void inject(WelcomeImageActivity target) {
        inject((HomeActivity) target);
        target.network = networkUtilsProvider.get();
    }

    /**
     * HomeActivity fields plus the shared video cache.
     */
    @Override
    public void inject(WelcomeVideoActivity target) {
        inject((HomeActivity) target);
        target.videoCache = videoCacheProvider.get();
    }

    /**
     * HomeActivity fields plus a new NetworkUtils.
     */
    @Override
    public void inject(OnboardingWebActvity target) {
        inject((HomeActivity) target);
        target.network = networkUtilsProvider.get();
    }

    /**
     * BaseFragment fields, the String binding, activities, the deep-link executor and the tracker.
     */
    @Override
    public void inject(NotificationCentreFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.activitiesRepository = activitiesRepositoryProvider.get();
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
        target.postTracker = analyticsEventsProvider.get();
    }

    /**
     * HomeActivity fields plus a new NetworkUtils.
     */
    @Override
    public void inject(TermsPolicyActivity target) {
        inject((HomeActivity) target);
        target.network = networkUtilsProvider.get();
    }

    /**
     * BaseFragment fields plus the token vault; ArticleFragment builds on this injection.
     */
    @Override
    public void inject(WebViewFragment target) {
        inject((BaseFragment) target);
        target.loginDataVault = authTokenVaultProvider.get();
    }

    /**
     * Needs only the shared messaging service.
     */
    @Override
    public void inject(MessageServiceInstantiate target) {
        target.messagingService2 = messagingServiceProvider.get();
    }

    /**
     * Gets nothing beyond HomeActivity's fields.
     */
    @Override
    public void inject(PrePayWallActivity target) {
        inject((HomeActivity) target);
    }

    /**
     * Does not run the HomeActivity injection; paywall provider and subscription only.
     */
    @Override
    public void inject(PurchaseActivityV2 target) {
        target.paywallProvider = paywallProviderProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
    }

    /**
     * Each injection gets a new event logger and a new purchase tracker, since both providers are
     * uncached.
     */
    @Override
    public void inject(PurchaseDialog target) {
        target.paywallProvider = paywallProviderProvider.get();
        target.facebookEventLogger = facebookEventLoggerProvider.get();
        target.purchaseTracker = appsFlyerPurchaseTrackerProvider.get();
    }

    /**
     * Gets nothing beyond HomeActivity's fields.
     */
    @Override
    public void inject(PasswordresetActivity target) {
        inject((HomeActivity) target);
    }

    /**
     * Gets nothing beyond HomeActivity's fields.
     */
    @Override
    public void inject(MagicLinkEmailActivity target) {
        inject((HomeActivity) target);
    }

    /**
     * HomeActivity fields plus the String binding.
     */
    @Override
    public void inject(MagicLinkCodeActivity target) {
        inject((HomeActivity) target);
        target.email = stringProvider.get();
    }

    /**
     * BaseFragment fields, the realtime notifier and the invite tracker.
     */
    @Override
    public void inject(MenuFragment target) {
        inject((BaseFragment) target);
        target.accountNotificationRepository = realtimeNotifierProvider.get();
        target.inviteTracker = inviteTrackerProvider.get();
    }

    /**
     * HomeActivity fields plus the video repository.
     */
    @Override
    public void inject(MediaViewActivity2 target) {
        inject((HomeActivity) target);
        target.videoRepository = videoRepositoryProvider.get();
    }

    /**
     * BaseFragment fields plus the live stream and group repositories.
     */
    @Override
    public void inject(ViewLiveStreamFragment2 target) {
        inject((BaseFragment) target);
        target.liveStreamRepository2 = liveStreamRepository2Provider.get();
        target.groupRepository = groupRepositoryProvider.get();
    }

    /**
     * Does not run the BaseFragment injection; appSettings receives a new analytics wrapper.
     */
    @Override
    public void inject(ExoPlayerFragment2 target) {
        target.appContext = contextProvider.get();
        target.appSettings = analyticsWrapperProvider.get();
        target.liveStreamRepository = liveStreamRepository2Provider.get();
        target.accountRepository = accountService2Provider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.appRepository = appRepositoryProvider.get();
        target.selsaTiaLogger = liveStreamLoggerProvider.get();
    }

    /**
     * BaseFragment fields first; postRepository receives the feed service, and taplyticsTracker
     * receives the helper from FeedComponentFactory.
     */
    @Override
    public void inject(ExoPlayerVODFragment2 target) {
        inject((BaseFragment) target);
        target.videoRepository = videoRepositoryProvider.get();
        target.logger = liveStreamLoggerProvider.get();
        target.localDataStorage = cacheStatusProvider.get();
        target.postRepository = postsFeedServiceProvider.get();
        target.heptic = imageCallbackProvider.get();
        target.taplyticsTracker = taplyticsHelperProvider.get();
    }

    /**
     * BaseFragment fields, the chat and app repositories, and the shared typeface in both typeface
     * fields.
     */
    @Override
    public void inject(ViewLiveStreamChatFragment target) {
        inject((BaseFragment) target);
        target.chatRepository2 = chatRepositoryProvider.get();
        target.appRepository2 = appRepositoryProvider.get();
        target.typeface = typefaceProvider.get();
        target.typefaceBold = typefaceProvider.get();
    }

    /**
     * Set through static setters rather than fields: a new LiveStreamMessenger over the shared
     * live stream repository, the result of a fresh OrientationMonitorFactory over the context,
     * and a new BandwidthSubject. Each injection builds all three anew.
     */
    @Override
    public void inject(ArtistBroadcastActivity2 target) {
        app.livechat.ArtistBroadcastActivityInjector.setBroadcastState(target, new app.client.core.messaging.LiveStreamMessenger(liveStreamRepository2Provider.get()));
        app.livechat.ArtistBroadcastActivityInjector.setBroadcastRepository(target, app.dialog2.OrientationMonitorFactory.create(contextProvider).get());
        app.livechat.ArtistBroadcastActivityInjector.setBroadcastSettings(target, bandwidthSubjectProvider.get());
    }

    /**
     * Does not run the BaseFragment injection; it gets chat, subscription, account, app and the
     * shared typeface.
     */
    @Override
    public void inject(ArtistLiveStreamChatFragment target) {
        target.chatRepository2 = chatRepositoryProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.appRepository = appRepositoryProvider.get();
        target.typeface = typefaceProvider.get();
        target.typefaceBold = typefaceProvider.get();
    }

    /**
     * Needs only the token vault.
     */
    @Override
    public void inject(RedirectHeadRequest target) {
        target.loginDataVault = authTokenVaultProvider.get();
    }

    /**
     * Receives a BandwidthSubject of its own, separate from the one an ArtistBroadcastActivity2
     * receives.
     */
    @Override
    public void inject(BandwidthDialogFragment target) {
        target.connectionTester = bandwidthSubjectProvider.get();
    }

    /**
     * BaseFragment fields, the String binding and the music repository.
     */
    @Override
    public void inject(MusicAlbumsFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.repository = musicRepositoryProvider.get();
    }

    /**
     * Like MusicAlbumsFragment, plus a new AlbumStateHolder and the shared ResourceStrings.
     */
    @Override
    public void inject(MusicTrackFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.musicRepository = musicRepositoryProvider.get();
        target.downloadProgressMonitor = albumStateHolderProvider.get();
        target.stringProvider = resourceStringsProvider.get();
    }

    /**
     * Fills no fields.
     */
    @Override
    public void inject(MediaPlayerService3 target) {
    }

    /**
     * Settings and account repositories only.
     */
    @Override
    public void inject(ChangeNameDialogFragment target) {
        target.settingsRepository = settingsRepositoryProvider.get();
        target.accountRepository = accountService2Provider.get();
    }

    /**
     * Fills no fields.
     */
    @Override
    public void inject(DiscipleDialogFragment target) {
    }

    /**
     * BaseFragment fields first; ownedProductsService receives the billing service and
     * billingRepositoryFactory the paywall provider.
     */
    @Override
    public void inject(ArchiveFolderFragment target) {
        inject((BaseFragment) target);
        target.eventsSessionId = stringProvider.get();
        target.billingRepositoryFactory = paywallProviderProvider.get();
        target.ownedProductsService = billingServiceProvider.get();
        target.archiveRepository = archiveRepositoryProvider.get();
        target.archiveItemDownloader = archiveItemDownloaderProvider.get();
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
        target.postTracker = analyticsEventsProvider.get();
    }

    /**
     * Fills the account repository, the cache status object and the permission helper of any
     * LocationTracker passed in.
     */
    @Override
    public void inject(LocationTracker target) {
        target.accountRepository = accountService2Provider.get();
        target.localDataStorage = cacheStatusProvider.get();
        target.permissionHelper = permissionHelperProvider.get();
    }

    /**
     * The preferences field receives the paywall provider.
     */
    @Override
    public void inject(StickerPackDetailsDialog target) {
        target.preferences = paywallProviderProvider.get();
    }

    /**
     * Runs the chain BaseFragment, then WebViewFragment's vault, then its own strings, articles,
     * share helper and the haptics callback.
     */
    @Override
    public void inject(ArticleFragment target) {
        inject((WebViewFragment) target);
        target.stringProvider = resourceStringsProvider.get();
        target.articleRepository = articleLikesServiceProvider.get();
        target.shareHelper = shareHelperProvider.get();
        target.heptic = imageCallbackProvider.get();
    }

    /**
     * Fills no fields.
     */
    @Override
    public void inject(MenuAdapter target) {
    }

    /**
     * Fills the app repository and configuration service of a facade passed in.
     */
    @Override
    public void inject(AnalyticsEventsFacade target) {
        target.appRepository = appRepositoryProvider.get();
        target.configurationService = configServiceProvider.get();
    }

    /**
     * Shares the one mentions repository with HashtagMentionFragment.
     */
    @Override
    public void inject(FriendMentionFragment target) {
        target.mentionsRepository = mentionsRepositoryProvider.get();
    }

    /**
     * Shares the one mentions repository with FriendMentionFragment.
     */
    @Override
    public void inject(HashtagMentionFragment target) {
        target.mentionsRepository = mentionsRepositoryProvider.get();
    }

    /**
     * Needs only the subscription repository.
     */
    @Override
    public void inject(NoSubscriptionDialog target) {
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
    }

    /**
     * Subscription and app repositories only.
     */
    @Override
    public void inject(PaywallHolder target) {
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.appRepository = appRepositoryProvider.get();
    }

    /**
     * pnEventTracker receives the shared analytics events.
     */
    @Override
    public void inject(WebHolder target) {
        target.deepLinkExecutor = deepLinkExecutorProvider.get();
        target.pnEventTracker = analyticsEventsProvider.get();
        target.appRepository = appRepositoryProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
    }

    /**
     * Subscription and app repositories only.
     */
    @Override
    public void inject(DeepLinkNavigator target) {
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.appRepository = appRepositoryProvider.get();
    }

    @Override
    public void inject(SearchController target) {
    }

    @Override
    public void inject(MediaPickerDialog target) {
    }

    /**
     * The session field receives the account repository.
     */
    @Override
    public void inject(FacebookEventLogger target) {
        target.context = contextProvider.get();
        target.session = accountService2Provider.get();
    }

    /**
     * Account and settings repositories only.
     */
    @Override
    public void inject(ChangeEmailDialogFragment target) {
        target.accoutnRepository = accountService2Provider.get();
        target.settingsRepository = settingsRepositoryProvider.get();
    }

    /**
     * Subscription, video and app repositories only.
     */
    @Override
    public void inject(PostPagerAdapter target) {
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.videoRepository = videoRepositoryProvider.get();
        target.appRepository = appRepositoryProvider.get();
    }

    /**
     * Base of most fragment injections. screenTracker receives a new dispatcher for every
     * fragment, and the rest are shared instances.
     */
    @Override
    public void inject(BaseFragment target) {
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.appConnectivityError = exceptionReportingBaseProvider.get();
        target.screenTracker = activityResultDispatcherProvider.get();
        target.appRepository = appRepositoryProvider.get();
        target.billlingRepositoryFactory = paywallProviderProvider.get();
    }

    /**
     * BaseFragment fields, then hashtags, groups, the pending posts source and the feed service.
     */
    @Override
    public void inject(WallPagerImmersiveFragment target) {
        inject((BaseFragment) target);
        target.hashtagsRepository = hashtagsRepositoryProvider.get();
        target.groupRepository = groupRepositoryProvider.get();
        target.pendingPostsSource = pendingPostsSourceProvider.get();
        target.postsFeedService = postsFeedServiceProvider.get();
    }

    /**
     * The configurationService field receives the app repository, not the configuration service.
     */
    @Override
    public void inject(NavigationHelper target) {
        target.configurationService = appRepositoryProvider.get();
    }

    /**
     * Needs only the app repository.
     */
    @Override
    public void inject(UpgradeDialogFragment target) {
        target.appRepository = appRepositoryProvider.get();
    }

    /**
     * Fills no fields.
     */
    @Override
    public void inject(ShareUrlHolder target) {
    }

    /**
     * Collects the modules before build; only appModule is required.
     */
    public static final class Builder {
        private AppModule appModule;
        private ApiModule apiModule;
        private ContextHolder contextHolder;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            // A null module is rejected at once, so build never sees an explicit null.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        /**
         * Optional: build does not require it and passes on whatever was set, null if nothing was.
         */
        public Builder contextHolder(ContextHolder contextHolder) {
            this.contextHolder = Preconditions.checkNotNull(contextHolder);
            return this;
        }

        public DaggerAppComponent build() {
            // Throws when appModule was never set.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // apiModule falls back to a new instance, so callers need not supply one.
            if (apiModule == null) {
                apiModule = new ApiModule();
            }
            return new DaggerAppComponent(appModule, apiModule, contextHolder);
        }
    }
}
