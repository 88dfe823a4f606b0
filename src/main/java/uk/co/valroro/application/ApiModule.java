/*
 * Builds the app's network and data layer by hand: each public method is a factory that takes its
 * collaborators as parameters and returns a newly built object, so the caller decides the wiring
 * and how long each object lives. Remote services follow one chain: a Retrofit from
 * authenticatedRetrofit or unauthenticatedRetrofit (which need the Gson from gson(), a
 * TokenRefresher and an AuthTokenVault) goes to a `*ServiceRetrofit.Companion.create` call, the
 * result is wrapped in an adapter class, and a repository factory then wraps that service.
 * Realtime messaging goes through pubNubFactory, whose client exists only once the app
 * configuration carries PubNub settings. Three nested Gson adapters shape the JSON for music
 * archive lists, app configuration and Joda DateTime values. Nothing is cached here, so two
 * components share a bus, cache or service only when the caller passes them the same instance.
 */
package uk.co.valroro.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;

import org.joda.time.DateTime;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import uk.co.valroro.api.SynchronousCallAdapterFactory;
import uk.co.valroro.disciple.backend.service.account.AccountServiceRetrofit;
import uk.co.valroro.disciple.backend.service.activities.ActivitiesServiceRetrofit;
import uk.co.valroro.disciple.backend.service.analytics.AnalyticsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.archive.ArchiveServiceRetrofit;
import uk.co.valroro.disciple.backend.service.article.ArticleServiceRetrofit;
import uk.co.valroro.disciple.backend.service.comments.CommentsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.conversation.ConversationServiceRetrofit;
import uk.co.valroro.disciple.backend.service.events.EventsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.friendaccount.FriendAccountServiceRetrofit;
import uk.co.valroro.disciple.backend.service.friendsandfollowings.FriendsAndFollowingsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.friendsendrequest.FriendRequestsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.gcm.GcmServiceRetrofit;
import uk.co.valroro.disciple.backend.service.giphy.GiphyServiceRetrofit;
import uk.co.valroro.disciple.backend.service.groups.GroupsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.hashtags.HashtagsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.livestream.LiveStreamServiceRetrofit;
import uk.co.valroro.disciple.backend.service.members.MembersServiceRetrofit;
import uk.co.valroro.disciple.backend.service.mentions.MentionsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.messaging.ChatServiceRetrofit;
import uk.co.valroro.disciple.backend.service.music.MusicServiceRetrofit;
import uk.co.valroro.disciple.backend.service.posts.PostsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.precard.PrecardServiceRetrofit;
import uk.co.valroro.disciple.backend.service.pubnub.PubNubServiceRetrofit;
import uk.co.valroro.disciple.backend.service.settings.SettingsServiceRetrofit;
import uk.co.valroro.disciple.backend.service.startup.StartupServiceRetrofit;
import uk.co.valroro.disciple.backend.service.stickers.StickersServiceRetrofit;
import uk.co.valroro.disciple.backend.service.subscription.BillingServiceRetrofit;
import uk.co.valroro.disciple.backend.service.upload.UploadServiceRetrofit;
import uk.co.valroro.disciple.backend.service.video.VideoServiceRetrofit;
import uk.co.valroro.disciple.core.deeplink.UnreadPostCounts;
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2;
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2;
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepositoryImpl;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepositoryImpl;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2;
import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepositoryImpl2;
import uk.co.valroro.disciple.core.service.account.AccountService;
import uk.co.valroro.disciple.core.service.archive.ArchiveService;
import uk.co.valroro.disciple.core.service.common.MetaPaginationDto;
import uk.co.valroro.disciple.core.service.config.dto.JsonConfigurationDto;
import uk.co.valroro.disciple.core.service.gcm.GcmService;
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemDto;
import uk.co.valroro.disciple.core.service.music.dto.MusicArchiveItemsDto;
import uk.co.valroro.disciple.core.service.precard.PrecardService;
import uk.co.valroro.disciple.core.service.settings.SettingsService;
import uk.co.valroro.domain.archive.ArchiveItemDownloader;
import uk.co.valroro.gifting4women.R;

import app.inapp.event.InAppEvent;
import app.inapp.event.InAppEventBus;
import app.logging.LogHub;
import account.auth.AccountRepositoryImpl;
import account.auth.AccountService2;
import account.auth.AuthTokenVault;
import account.auth.RealtimeNotifier;
import account.auth.RealtimeNotifierImpl;
import app.notification.archive.ActivitiesRepository;
import app.notification.archive.DefaultActivitiesRepository;
import app.archive.repository.ArchiveRepository;
import app.archive.repository.ArchiveRepository2;
import article.repository.ArticleLikesRepository;
import article.repository.ArticleLikesService;
import app.chat.repository.ChatRepository;
import app.chat.repository.ChatRepositoryImpl;
import app.comments.model.CommentsRepository;
import app.comments.loader.CommentsPresenter;
import app.conversation.repository.ConversationRepository;
import app.conversation.repository.ConversationRepositoryImpl;
import app.events.rsvp.EventRsvpRepository;
import app.events.rsvp.EventsRepository;
import app.repository.friendaccount.FriendAccountRepository;
import app.repository.friendaccount.FriendAccountRepositoryImpl;
import app.friendrequests.impl.FriendRequestsRepository;
import app.friendrequests.impl.FriendRequestGatewayImpl;
import app.repository.friendsandfollowings.FriendsAndFollowingsRepository;
import app.repository.friendsandfollowings.FriendsAndFollowingsRepositoryImpl;
import app.disciple.client.data.core.repository.giphy.GiphyRepository;
import app.disciple.client.data.core.repository.giphy.GiphyRepositoryImpl;
import app.groups.friends.GroupRepository;
import app.groups.friends.GroupsRepoImpl;
import app.client.core.data.source.repository.hashtags.HashtagsRepository;
import app.client.core.data.source.repository.hashtags.HashtagsRepositoryImpl;
import app.members.presenter.GroupMembersPresenter;
import app.members.presenter.MembersRepository;
import app.core.repository.mentions.MentionsRepository;
import app.core.repository.mentions.MentionsRepositoryImpl;
import app.music.MusicRepository;
import app.music.MusicRepositoryImpl;
import app.posts.feed.PostsFeedService;
import app.posts.feed.PendingGroupPostsSource;
import app.posts.feed.PendingGroupPostsStore;
import app.posts.feed.PendingPostsSource;
import app.posts.feed.PendingPostsStore;
import app.posts.feed.PostsRepositoryImpl;
import app.posts.feed.PostsRepositoryImpl2;
import app.posts.feed.WallPostService;
import posts.cache.PostCache;
import app.disciple.client.data.core.repository.pubnub.PubNubRepository;
import app.disciple.client.data.core.repository.pubnub.PubNubRepositoryImpl;
import app.client.core.data.source.repository.settings.SettingsRepository;
import app.client.core.data.source.repository.settings.SettingsRepositoryImpl;
import app.startup.StartupRepository;
import app.startup.StartupRepositoryImpl;
import app.stickers2.StickerPackRepository;
import app.stickers2.StickerPackSource;
import app.subscription.SubscriptionRepository;
import app.subscription.SubscriptionRepositoryImpl;
import app.client.core.data.source.repository.video.VideoRepository;
import app.client.core.data.source.repository.video.VideoRepositoryImpl;
import app.android.client.data.core.service.activities.ActivitiesDataSource;
import app.core.service.analytics.AnalyticsDataSource;
import app.core.service.articles.ArticleService;
import uk.co.valroro.disciple.core.service.subscription.BillingService;
import app.api.cache.CacheStatus;
import app.api.comments.CommentService;
import app.api.conversation.ConversationService;
import app.api.events.EventService;
import app.api.friendaccount.FriendAccountService;
import app.api.friendrequests.FriendRequestService;
import app.api.friendsandfollowings.FriendsService;
import app.api.giphy.GiphyService;
import app.api.groups.GroupService;
import app.api.hashtag.HashtagService;
import app.api.livestream.LiveStreamService;
import app.resources.core.service.members.GroupMembersService;
import app.core.service.mentions.MentionsService;
import app.disciple.client.data.core.service.messaging.ChatService;
import app.api.messaging.MessagingService;
import app.api.music.MusicService2;
import app.api.posts.PostsRepository;
import app.disciple.client.data.core.service.pubnub.PubNubService;
import app.resources.domain.service.startup.StartupDataSource;
import app.core.service.stickers.StickersDataSource;
import app.resources.core.service.upload.UploadService;
import app.api.video.VideoService;
import app.account.service.RetrofitAccountService;
import app.activities.ActivitiesRemoteSource;
import app.analytics.AnalyticsRemoteSource;
import app.archive.retrofit.RetrofitArchiveService;
import v.a.a.h.d.b.article.ArticleServiceImpl;
import v.a.a.h.d.b.billing.BillingServiceImpl;
import app.comments.retrofit.RetrofitCommentsRepository;
import app.conversation.retrofit.RetrofitConversationService;
import app.events.data.EventsRemoteSource;
import app.friends.data.FriendAccountRemoteSource;
import app.friend.request.retrofit.RetrofitFriendRequests;
import app.followings.data.FriendsRemoteSource;
import app.backend.gcm.RetrofitGcmService;
import app.backend.giphy.RetrofitGiphyService;
import app.backend.groups.RetrofitGroupsService;
import v.a.a.h.d.b.hashtag.HashtagRemoteSource;
import v.a.a.h.d.b.livestream.LiveStreamRemoteSource;
import app.members.remote.RetrofitMembersRepository;
import app.mentions.MentionsRemoteRepository;
import app.chat.ChatRemoteRepository;
import app.chat.PubNubFactory;
import app.chat.PubnubMessaging;
import v.a.a.h.d.b.music.MusicServiceAdapter;
import app.posts.remote.PostsRetrofitRepository;
import app.posts.remote.UploadMediaFileService;
import v.a.a.h.d.b.precard.PrecardServiceAdapter;
import app.prefs.PreferencesStore;
import v.a.a.h.d.b.pubnub.PubNubServiceAdapter;
import app.data.settings.SettingsServiceImpl;
import app.startup.StartupRemoteSource;
import app.stickers.StickersRemoteSource;
import app.posts.mapping.S3MediaUploader;
import app.video.ad.retrofit.VideoAdRepository;
import app.haptics.HapticsImpl;
import app.haptics.ImageCallback;
import uk.co.valroro.disciple.core.kernel.model.value.ExcludeFromGson;
import app.di.TokenRefresher;
import app.gcm.GcmRegistrar;
import app.image.glide.ImageLoader;
import app.location.S3Uploader;

/**
 * Has no fields; all state lives in the objects the methods receive or return, so the order of
 * calls is set only by which factory needs another's result as a parameter.
 */
public class ApiModule {


    /**
     * Delegates entirely to the DiscipleApplication companion, so the identifier depends on that
     * code and the given Application, not on anything in this module.
     */
    public String getAppIdentifier(Application context) {
        return DiscipleApplication.Companion.getAppIdentifier(context);
    }

    /**
     * Builds the TokenRefresher that both Retrofit factories call when a response is 403. The
     * constructor takes the vault before the Gson, the reverse of this method's parameter order.
     */
    public TokenRefresher messageStore(String url, Gson json, AuthTokenVault authTokenVault) {
        return new TokenRefresher(url, authTokenVault, json);
    }

    /**
     * The same pattern is used by every service factory below: the companion create call turns the
     * given Retrofit into the backing API object, and the outer class adapts it to the app's
     * service interface. Which Retrofit is passed decides the headers, retry setting and 403
     * handling its calls get.
     */
    public ChatService chatService(
            Retrofit retrofit
    ) {
        return new ChatRemoteRepository(ChatServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * S3MediaUploader gets two collaborators: the file-upload service, which contextPreferences
     * builds as an S3Uploader, and the upload API made from the Retrofit.
     */
    public UploadService uploadRepository(Retrofit retrofit, UploadMediaFileService uploadMediaFileService) {
        return new S3MediaUploader(uploadMediaFileService, UploadServiceRetrofit.Companion.create(retrofit));
    }


    public CommentService commentsService(
            Retrofit retrofit
    ) {
        return new RetrofitCommentsRepository(CommentsServiceRetrofit.Companion.create(retrofit));
    }


    /**
     * Repository over whatever VideoService it is given, normally the VideoAdRepository from
     * videoService.
     */
    public VideoRepository videoRepository(VideoService videoService) {
        return new VideoRepositoryImpl(videoService);
    }


    /**
     * The Context is used only inside the image-picking callback, which captures it; the presenter
     * itself never receives the Context. The callback forwards each (ImageVersions2, Float) pair
     * to ImageLoader.findImageVersion and returns its choice, so the presenter resolves image
     * sizes without depending on ImageLoader directly. The WallPostService parameter is the type
     * textPresenter returns, so when wired from this module that one must exist first.
     */
    public CommentsRepository feedAdapter(
            Context context,
            InAppEventBus actionDispatcher,
            CommentService commentsService,
            WallPostService textPresenter,
            PostCache contextStore,
            Typeface textMediumFont,
            UploadService uploadService) {

        return new CommentsPresenter(
                actionDispatcher,
                commentsService,
                textMediumFont,
                uploadService,
                textPresenter,
                contextStore,
                new Function2<ImageVersions2, Float, ImageVersion2>() {
                    @Override
                    public ImageVersion2 invoke(ImageVersions2 t1, Float t2) {
                        return ImageLoader.INSTANCE.findImageVersion(context, t1, t2);
                    }
                }
        );
    }

    /**
     * Exposes the video API through VideoAdRepository, typed as VideoService so videoRepository
     * can wrap it.
     */
    public VideoService videoService(
            Retrofit retrofit) {
        return new VideoAdRepository(VideoServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Wraps the ConversationService from conversationService; the repository holds no Retrofit of
     * its own.
     */
    public ConversationRepository conversationRepository(
            ConversationService conversationService) {
        return new ConversationRepositoryImpl(conversationService);
    }


    /**
     * Returns a HapticsImpl built on the given Context, but callers only see it through the
     * ImageCallback interface.
     */
    public ImageCallback contextWrapper(Context context) {
        return new HapticsImpl(context);
    }

    public ConversationService conversationService(
            Retrofit retrofit) {
        return new RetrofitConversationService(ConversationServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Each call creates a separate bus. Events reach a subscriber only when publisher and
     * subscriber hold the same instance: the Retrofit interceptors publish Clear and the
     * group-posts callback publishes NewPost onto whichever bus they were given.
     */
    public InAppEventBus actionDispatcher() {
        return new InAppEventBus();
    }

    public EventService eventsService(
            Retrofit retrofit) {
        return new EventsRemoteSource(EventsServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * EventRsvpRepository over the EventService from eventsService.
     */
    public EventsRepository eventsRepository(
            EventService eventsService) {
        return new EventRsvpRepository(eventsService);
    }

    /**
     * Repository and service for friend accounts come in pairs: this wraps the
     * FriendAccountRemoteSource that friendAccountService builds.
     */
    public FriendAccountRepository friendAccountRepository(
            FriendAccountService friendAccountService) {
        return new FriendAccountRepositoryImpl(friendAccountService);
    }

    public FriendAccountService friendAccountService(
            Retrofit retrofit) {
        return new FriendAccountRemoteSource(FriendAccountServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * FriendRequestGatewayImpl over the RetrofitFriendRequests service built just below.
     */
    public FriendRequestsRepository friendRequestsRepository(
            FriendRequestService friendRequestsService) {
        return new FriendRequestGatewayImpl(friendRequestsService);
    }

    public FriendRequestService friendRequestsService(
            Retrofit retrofit) {
        return new RetrofitFriendRequests(FriendRequestsServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Repository over the FriendsRemoteSource that friendsService builds.
     */
    public FriendsAndFollowingsRepository friendsRepository(
            FriendsService friendsService) {
        return new FriendsAndFollowingsRepositoryImpl(friendsService);
    }

    public FriendsService friendsService(
            Retrofit retrofit) {
        return new FriendsRemoteSource(FriendsAndFollowingsServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * GcmRepositoryImpl over the RetrofitGcmService from gcmService; gcmNotifier in turn consumes
     * this repository.
     */
    public GcmRepository gcmRepository(
            GcmService gcmService) {
        return new GcmRepositoryImpl(gcmService);
    }

    public GcmService gcmService(
            Retrofit retrofit) {
        return new RetrofitGcmService(GcmServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Repository over the RetrofitGiphyService from giphyService.
     */
    public GiphyRepository giphyRepository(
            GiphyService giphyService) {
        return new GiphyRepositoryImpl(giphyService);
    }

    public GiphyService giphyService(
            Retrofit retrofit) {
        return new RetrofitGiphyService(GiphyServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Its result feeds groupsRepository, which accountManager needs in turn.
     */
    public GroupService groupsService(
            Retrofit retrofit) {
        return new RetrofitGroupsService(GroupsServiceRetrofit.Companion.create(retrofit));
    }

    public HashtagService hashtagsService(
            Retrofit retrofit) {
        return new HashtagRemoteSource(HashtagsServiceRetrofit.Companion.create(retrofit));
    }

    public LiveStreamService liveStreamService(
            Retrofit retrofit) {
        return new LiveStreamRemoteSource(LiveStreamServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * PreferencesStore built on the given Context, exposed only as CacheStatus.
     */
    public CacheStatus contextStore(
            Context context) {
        return new PreferencesStore(context);
    }

    /**
     * The members presenter gets the bus so it can publish events; it sees only the bus passed
     * here.
     */
    public MembersRepository membersRepository(
            GroupMembersService membersService,
            InAppEventBus actionDispatcher) {
        return new GroupMembersPresenter(membersService, actionDispatcher);
    }

    /**
     * The remote members source is wrapped by membersRepository.
     */
    public GroupMembersService membersService(
            Retrofit retrofit) {
        return new RetrofitMembersRepository(
                MembersServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * MentionsRepositoryImpl over the MentionsService built by mentionsService.
     */
    public MentionsRepository mentionsRepository(MentionsService remoteRepository) {
        return new MentionsRepositoryImpl(remoteRepository);
    }

    public MentionsService mentionsService(
            Retrofit retrofit) {
        return new MentionsRemoteRepository(MentionsServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Chat repository built from the account, app, messaging, chat API, subscription and
     * live-stream repositories plus the shared Gson. The parameters go to the constructor in the
     * same order, so a new dependency must be added in both places.
     */
    public ChatRepository postRepository(
            AccountService2 accountService,
            AppRepository appRepository,
            MessagingService messagingService,
            ChatService chatService,
            SubscriptionRepository subscriptionRepository,
            LiveStreamRepository2 pcJoinRepo,
            Gson gson) {
        return new ChatRepositoryImpl(accountService, appRepository, messagingService, chatService, subscriptionRepository, pcJoinRepo, gson);
    }

    /**
     * PubnubMessaging receives the factory rather than a client. pubNubFactory's create returns
     * null while no PubNub configuration is present, so the messaging layer is the one that
     * obtains the client.
     */
    public MessagingService messagingRepository(
            Context context,
            PubNubFactory pubNubFactory,
            Gson gson) {
        return new PubnubMessaging(context, gson, pubNubFactory);
    }

    /**
     * MusicRepositoryImpl over the MusicServiceAdapter from musicService.
     */
    public MusicRepository musicRepository(MusicService2 musicService) {
        return new MusicRepositoryImpl(musicService);
    }

    public MusicService2 musicService(Retrofit retrofit) {
        return new MusicServiceAdapter(MusicServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * PendingPostsStore is built from the messaging service and app repository; cardAdapter takes
     * its result as the PendingPostsSource.
     */
    public PendingPostsSource chatRepository(MessagingService messagingService,
                                      AppRepository appRepository) {
        return new PendingPostsStore(messagingService, appRepository);
    }

    /**
     * GcmRegistrar needs the concrete DiscipleApplication, not just an Application, together with
     * the repository from gcmRepository.
     */
    public GcmRegistrar gcmNotifier(DiscipleApplication discipleApplication,
                                    GcmRepository gcmRepository) {
        return new GcmRegistrar(discipleApplication, gcmRepository);
    }

    /**
     * The store gets a two-string callback. Each call publishes a NewPost event carrying both
     * strings, in the same order, onto the given bus, so bus subscribers learn about new group
     * posts without the store knowing the bus exists.
     */
    public PendingGroupPostsSource chatMessenger(InAppEventBus actionDispatcher,
                                          MessagingService messagingService,
                                          AppRepository appRepository) {
        return new PendingGroupPostsStore<>(messagingService, appRepository, new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(final String s, final String s1) {
                actionDispatcher.publish(new InAppEvent.NewPost(s, s1));
                return null;
            }
        });
    }

    /**
     * GroupsRepoImpl over the GroupService from groupsService.
     */
    public GroupRepository groupsRepository(GroupService groupsRemoteSource) {
        return new GroupsRepoImpl(groupsRemoteSource);
    }

    /**
     * Each call makes a separate PostCache; feedAdapter and textPresenter share cached posts only
     * if they receive the same instance.
     */
    public PostCache emptyOptions() {
        return new PostCache();
    }

    /**
     * Single Gson setup used for Retrofit bodies and passed to messaging and chat components.
     * serializeNulls writes null fields as explicit nulls instead of dropping them. The naming
     * policy maps a field such as secretId to the key secret_id in both directions. The registered
     * adapters take over Date, DateTime, MusicArchiveItemsDto, UnreadPostCounts and
     * JsonConfigurationDto. The exclusion strategy is added for deserialization only, so annotated
     * members are ignored when reading JSON but are still written when serializing.
     */
    public Gson gson() {
        return new GsonBuilder().serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .registerTypeAdapter(DateTime.class, new DateTimeInOut())
                .registerTypeAdapter(MusicArchiveItemsDto.class, new ArchiveItemsDtoInOut())
                .registerTypeAdapter(UnreadPostCounts.class, new UnreadPostCounts.Companion.UnreadPostsCountsInOut())
                .registerTypeAdapter(JsonConfigurationDto.class, new JsonConfigurationIN())
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    // A field carrying ExcludeFromGson is skipped when reading, so Gson never
                    // assigns it from the JSON even when the key is present.
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        ExcludeFromGson annotation = f.getAnnotation(ExcludeFromGson.class);
                        return annotation != null;
                    }

                    // A class carrying ExcludeFromGson is skipped as a whole: fields of that type
                    // are not read from JSON.
                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        ExcludeFromGson annotation = clazz.getAnnotation(ExcludeFromGson.class);
                        return annotation != null;
                    }
                })
                .create();
    }

    /**
     * Feed service built from the posts API, font, uploader, wall-post service and the
     * pending-post sources for both single and group posts. It uses the same ImageLoader callback
     * as feedAdapter and textPresenter, capturing the final Context. Its WallPostService argument
     * is the object textPresenter returns, and its two pending sources come from chatRepository
     * and chatMessenger, so those three factories must run first.
     */
    public PostsFeedService cardAdapter(
            PostsRepository postsRepository,
            final Context context,
            Typeface textMediumFont,
            UploadService uploadService,
            WallPostService textPresenter,
            PendingPostsSource chatRepository,
            PendingGroupPostsSource chatMessenger,
            InAppEventBus actionDispatcher) {
        return new PostsRepositoryImpl(
                postsRepository,
                textMediumFont,
                uploadService,
                textPresenter,
                chatRepository,
                chatMessenger,
                new Function2<ImageVersions2, Float, ImageVersion2>() {
                    @Override
                    public ImageVersion2 invoke(ImageVersions2 t1, Float t2) {
                        return ImageLoader.INSTANCE.findImageVersion(context, t1, t2);
                    }
                },
                actionDispatcher
        );
    }

    /**
     * HashtagsRepositoryImpl over the HashtagRemoteSource from hashtagsService.
     */
    public HashtagsRepository hashtagsRepository(
            HashtagService hashtagsService) {
        return new HashtagsRepositoryImpl(hashtagsService);
    }

    /**
     * Builds PostsRepositoryImpl2, whose constructor order differs from the parameter order here:
     * the cache comes before the image callback, and the bus before the group-posts source. The
     * Context appears only inside the captured callback.
     */
    public WallPostService textPresenter(
            Context context,
            PostsRepository postsRepository,
            Typeface textMediumFont,
            UploadService uploadService,
            PostCache contextStore,
            PendingGroupPostsSource chatMessenger,
            InAppEventBus actionDispatcher) {

        return new PostsRepositoryImpl2(
                postsRepository,
                textMediumFont,
                uploadService,
                contextStore,
                new Function2<ImageVersions2, Float, ImageVersion2>() {
                    @Override
                    public ImageVersion2 invoke(ImageVersions2 t1, Float t2) {
                        return ImageLoader.INSTANCE.findImageVersion(context, t1, t2);
                    }
                },
                actionDispatcher,
                chatMessenger
        );
    }

    /**
     * Supplies PubNub clients built from the app configuration's subscribe key and the publish key
     * from pubNubRepository.
     */
    public PubNubFactory pubNubFactory(
            AppRepository appRepository,
            PubNubRepository pubNubRepository) {
        // Each create call reads the configuration at that moment, so a call made after the
        // configuration loads can succeed where an earlier one returned null. Callers must handle
        // the null result.
        return new PubNubFactory() {
            @Override
            public PubNub create() {
                // The && short-circuits, so appPubNub is consulted only once a configuration
                // exists. The second check makes sure getPubnub is non-null before its subscribe
                // key is read below.
                if (appRepository.hasConfiguration() && appRepository.appPubNub().getPubnub() != null) {
                    String pubnubSubscribtionKey = appRepository.appPubNub().getPubnub().getSubscribeKey();
                    // getPublishKey is called twice. A null key becomes the empty string, so
                    // setPublishKey always receives a non-null value, while the subscribe key is
                    // passed on even when it is null.
                    String pubnubPublishKey = pubNubRepository.getPublishKey() != null ? pubNubRepository.getPublishKey() : "";
                    // Key values are masked so they never end up in the logs
                    LogHub.INSTANCE.warn("AppModule", "MessagingPubnub SUBSCRIBER KEY: " + (pubnubSubscribtionKey == null ? "null" : "***"));
                    LogHub.INSTANCE.warn("AppModule", "MessagingPubnub PUBLISHER  KEY: " + (pubnubPublishKey.isEmpty() ? "" : "***"));
                    // Presence timeout is set to 20, which PubNub counts in seconds.
                    PNConfiguration pnConfiguration = new PNConfiguration()
                            .setSubscribeKey(pubnubSubscribtionKey)
                            .setPublishKey(pubnubPublishKey)
                            .setPresenceTimeout(20);
                    // The realtime host when set (system property pubnub.origin, e.g. the stand-in's host:port), over plain HTTP
                    if (System.getProperty("pubnub.origin") != null) pnConfiguration.setOrigin(System.getProperty("pubnub.origin")).setSecure(false);
                    // Builds a new client on every successful call; the returned instance belongs
                    // to the caller.
                    return new PubNub(pnConfiguration);
                }
                // Reached when there is no configuration or it has no PubNub block.
                return null;
            }
        };
    }

    /**
     * PostsRetrofitRepository is the PostsRepository consumed by both cardAdapter and
     * textPresenter.
     */
    public PostsRepository postsService(
            Retrofit retrofit) {
        return new PostsRetrofitRepository(PostsServiceRetrofit.Companion.create(retrofit));
    }

    public PrecardService precardService(
            Retrofit retrofit) {
        return new PrecardServiceAdapter(PrecardServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Preview-card repository combining Gson, app configuration, realtime messaging and the
     * precard API from precardService.
     */
    public PreviewCardRepository2 previewCardRepository(
            Gson gson,
            AppRepository appRepository,
            MessagingService messagingService,
            PrecardService precardService) {
        return new PreviewCardRepositoryImpl2(gson, appRepository, messagingService, precardService);
    }

    /**
     * Returns an S3Uploader built on the Context; uploadRepository receives it as the file-upload
     * half of the upload service.
     */
    public UploadMediaFileService contextPreferences(Context context) {
        return new S3Uploader(context);
    }

    /**
     * Its publish key is what pubNubFactory reads for each client it creates.
     */
    public PubNubRepository pubNubRepository(PubNubService pubNubService) {
        return new PubNubRepositoryImpl(pubNubService);
    }

    /**
     * RealtimeNotifierImpl takes the app repository before the startup repository, the reverse of
     * this method's parameter order.
     */
    public RealtimeNotifier sessionRepository(
            MessagingService messagingService,
            Gson gson,
            StartupRepository startupRepository,
            AppRepository appRepository) {
        return new RealtimeNotifierImpl(messagingService, gson, appRepository, startupRepository);
    }

    public PubNubService pubNubService(
            Retrofit retrofit) {
        return new PubNubServiceAdapter(PubNubServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Account repository combining the account API, upload service, groups repository, Application
     * and the same AuthTokenVault the Retrofit interceptors read from.
     */
    public AccountService2 accountManager(
            AccountService accountService,
            UploadService uploadService,
            GroupRepository groupsRepository,
            Application application,
            AuthTokenVault authTokenVault) {
        return new AccountRepositoryImpl(
                accountService,
                uploadService,
                groupsRepository,
                application,
                authTokenVault
        );
    }

    /**
     * Every call through this Retrofit passes through the interceptor below, which adds credential
     * headers and handles a 403 response. Bodies are converted with the module Gson.
     */
    public Retrofit authenticatedRetrofit(
            String url,
            final InAppEventBus actionDispatcher,
            Gson gson,
            final TokenRefresher tokenRefresher,
            final AuthTokenVault authTokenVault) {

        // Apart from the interceptor, the client keeps OkHttp's defaults, including retry on
        // connection failure.
        final OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient
                .addInterceptor(chain -> {
                    // The token is read from the vault on every request rather than captured once,
                    // so credentials stored after a refresh apply to the next request.
                    final AuthenticationToken authState = authTokenVault.load();
                    final Request.Builder requestBuilder = chain.request().newBuilder();
                    // With no stored token the request goes out unchanged, without the revision
                    // header either.
                    if (authState != null) {
                        requestBuilder.addHeader("X-Secret-Id", authState.getSecretId());
                        requestBuilder.addHeader("X-Secret", authState.getSecret());
                        requestBuilder.addHeader("X-Android-Revision-Number", String.valueOf(2));
                    }
                    final Request request = requestBuilder.build();
                    Response response = chain.proceed(request);
                    // On 403 retry with refreshed credentials; if that fails too, clear the session
                    if (response.code() == 403) {
                        // The first response is closed before the retry, which releases its body
                        // and connection as OkHttp expects for responses that are not returned.
                        response.close();
                        // The refresher's response replaces the original and is what the Retrofit
                        // call ends up with.
                        response = tokenRefresher.intercept(chain);
                        if (response == null || response.code() == 403) {
                            actionDispatcher.publish(InAppEvent.Clear.INSTANCE);
                        }
                    }
                    return response;
                });
        // Retrofit tries call adapter factories in the order they are added: a return type the
        // RxJava2 factory accepts (such as Single or Observable) is handled there, and any other
        // type falls through to SynchronousCallAdapterFactory.
        final Retrofit.Builder builder = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(SynchronousCallAdapterFactory.Companion.create())
                .client(okHttpClient.build());
        return builder.build();
    }


    public AccountService accountService(
            Retrofit retrofit) {
        return new RetrofitAccountService(AccountServiceRetrofit.Companion.create(retrofit));
    }


    /**
     * Built the same way as authenticatedRetrofit, with the same header interceptor, 403 handling,
     * converter and call adapters. The one difference is that OkHttp's automatic retry after a
     * connection failure is turned off.
     */
    public Retrofit unauthenticatedRetrofit(
            String url,
            final InAppEventBus actionDispatcher,
            Gson gson,
            final TokenRefresher tokenRefresher,
            final AuthTokenVault authTokenVault) {

        final OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient
                .retryOnConnectionFailure(false)
                .addInterceptor(chain -> {
                    final AuthenticationToken authState = authTokenVault.load();
                    final Request.Builder requestBuilder = chain.request().newBuilder();
                    if (authState != null) {
                        requestBuilder.addHeader("X-Secret-Id", authState.getSecretId());
                        requestBuilder.addHeader("X-Secret", authState.getSecret());
                        requestBuilder.addHeader("X-Android-Revision-Number", String.valueOf(2));
                    }
                    final Request request = requestBuilder.build();
                    Response response = chain.proceed(request);
                    // On 403 retry with refreshed credentials; if that fails too, clear the session
                    if (response.code() == 403) {
                        response.close();
                        response = tokenRefresher.intercept(chain);
                        if (response == null || response.code() == 403) {
                            actionDispatcher.publish(InAppEvent.Clear.INSTANCE);
                        }
                    }
                    return response;
                });
        final Retrofit.Builder builder = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(SynchronousCallAdapterFactory.Companion.create())
                .client(okHttpClient.build());
        return builder.build();
    }

    /**
     * DefaultActivitiesRepository over the Application and the ActivitiesRemoteSource from
     * activitiesService.
     */
    public ActivitiesRepository activityRepository(
            Application application,
            ActivitiesDataSource activitiesRemoteSource) {
        return new DefaultActivitiesRepository(application, activitiesRemoteSource);
    }

    /**
     * The settings repository gets the bus so it can publish events, together with the
     * SettingsServiceImpl from settingsService.
     */
    public SettingsRepository settingsStore(
            InAppEventBus actionDispatcher,
            SettingsService settingsService) {
        return new SettingsRepositoryImpl(actionDispatcher, settingsService);
    }

    public ActivitiesDataSource activitiesService(
            Retrofit retrofit) {
        return new ActivitiesRemoteSource(ActivitiesServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Unlike most services here, this one also needs a Context besides the Retrofit API.
     */
    public SettingsService settingsService(
            Context context,
            Retrofit retrofit) {
        return new SettingsServiceImpl(context, SettingsServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Analytics repository over the remote source, app configuration and account repository from
     * accountManager.
     */
    public AnalyticsRepository analyticsRepository(
            AnalyticsDataSource analyticsRemoteSource,
            AppRepository appRepository,
            AccountService2 accountService) {
        return new AnalyticsRepositoryImpl(analyticsRemoteSource, appRepository, accountService);
    }

    /**
     * StartupRepositoryImpl over the StartupRemoteSource; sessionRepository and feedRepository
     * both take its result.
     */
    public StartupRepository startupRepository(
            StartupDataSource startupRemoteSource) {
        return new StartupRepositoryImpl(startupRemoteSource);
    }

    public AnalyticsDataSource analyticsService(
            Retrofit retrofit) {
        return new AnalyticsRemoteSource(AnalyticsServiceRetrofit.Companion.create(retrofit));
    }

    public StartupDataSource startupService(
            Retrofit retrofit) {
        return new StartupRemoteSource(StartupServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Downloader built from the Application and the RetrofitArchiveService from archiveService.
     */
    public ArchiveItemDownloader archiveItemDownloader(
            Application application,
            ArchiveService archiveService) {
        return new ArchiveItemDownloader(application, archiveService);
    }

    /**
     * StickerPackRepository over the StickersRemoteSource from stickersService, exposed as
     * StickerPackSource.
     */
    public StickerPackSource stickersRepository(
            StickersDataSource stickersDataSource) {
        return new StickerPackRepository(stickersDataSource);
    }

    /**
     * ArchiveRepository2 takes the service first and the Application second, the reverse of this
     * method's parameter order.
     */
    public ArchiveRepository archiveRepository(
            ArchiveService archiveService,
            Application application) {
        return new ArchiveRepository2(archiveService, application);
    }

    public StickersDataSource stickersService(
            Retrofit retrofit) {
        return new StickersRemoteSource(StickersServiceRetrofit.Companion.create(retrofit));
    }

    public ArchiveService archiveService(
            Retrofit retrofit) {
        return new RetrofitArchiveService(ArchiveServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Returns SubscriptionRepositoryImpl, which needs the app, account and startup repositories;
     * postRepository consumes it.
     */
    public SubscriptionRepository feedRepository(
            AppRepository appRepository,
            AccountService2 accountService,
            StartupRepository startupRepository) {
        return new SubscriptionRepositoryImpl(appRepository, accountService, startupRepository);
    }

    /**
     * ArticleLikesRepository over the ArticleServiceImpl from articleService.
     */
    public ArticleLikesService articleRepository(
            ArticleService articleService) {
        return new ArticleLikesRepository(articleService);
    }

    /**
     * The font file path comes from a string resource and is loaded from the app's assets. A path
     * that does not resolve to a font makes createFromAsset throw.
     */
    public Typeface loadBoldFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
    }

    public ArticleService articleService(
            Retrofit retrofit) {
        return new ArticleServiceImpl(ArticleServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Same resource and asset lookup as loadBoldFont; each call creates a separate Typeface
     * object.
     */
    public Typeface loadBoldFontFromAssets(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));
    }

    /**
     * Passes the coroutine IO dispatcher, meant for blocking work, to the billing service together
     * with its Retrofit API.
     */
    public BillingService billingService(
            Retrofit retrofit) {
        return new BillingServiceImpl(Dispatchers.getIO(), BillingServiceRetrofit.Companion.create(retrofit));
    }

    /**
     * Same asset lookup as the bold loaders but with the regular font resource.
     */
    public Typeface loadRegularFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
    }

    /**
     * Reads a music archive page whose items sit under one of three keys, plus pagination under
     * "meta".
     */
    public static class ArchiveItemsDtoInOut implements JsonDeserializer<MusicArchiveItemsDto>, com.google.gson.JsonSerializer<MusicArchiveItemsDto> {
        @Override
        public MusicArchiveItemsDto deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The JSON must be an object; anything else makes getAsJsonObject throw.
            final JsonObject parent = json.getAsJsonObject();
            JsonArray jsonArray = null;
            List<MusicArchiveItemDto> archiveItems = new ArrayList<>();

            // Only the first key present is used, checked in the order folders, files, albums. For
            // example, {"files":[a,b],"albums":[c]} yields two items from files. A key holding
            // JSON null passes this check, and getAsJsonArray then throws.
            if (parent.get("folders") != null) {
                jsonArray = parent.getAsJsonArray("folders");
            } else if (parent.get("files") != null) {
                jsonArray = parent.getAsJsonArray("files");
            } else if (parent.get("albums") != null) {
                jsonArray = parent.getAsJsonArray("albums");
            }

            // When none of the three keys exists, the list stays empty rather than null.
            if (jsonArray != null) {
                for (JsonElement element : jsonArray) {
                    // Each item goes back through the context, so the module Gson's underscore
                    // naming and registered adapters apply to it.
                    archiveItems.add(context.deserialize(element, MusicArchiveItemDto.class));
                }
            }

            // Without a "meta" object, getAsJsonObject returns null and Gson deserializes that as
            // null, so the DTO gets a null meta.
            final MetaPaginationDto meta = context.deserialize(parent.getAsJsonObject("meta"), MetaPaginationDto.class);
            return new MusicArchiveItemsDto(archiveItems, meta);
        }


        @Override
        public JsonElement serialize(MusicArchiveItemsDto src, Type typeOfSrc, JsonSerializationContext context) {
            return null;
        }
    }


    /**
     * Reads the app configuration, then corrects two flags that plain field mapping leaves wrong.
     */
    public static class JsonConfigurationIN implements JsonDeserializer<JsonConfigurationDto> {
        @Override
        public JsonConfigurationDto deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // A separate Gson with only the underscore policy is used. Calling the context instead
            // would re-enter this adapter, which the module Gson registers for this same type.
            // None of the module's other adapters or its exclusion strategy apply to this DTO.
            final JsonConfigurationDto res = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create().fromJson(json.getAsJsonObject(), JsonConfigurationDto.class);
            final JsonObject jsonObject = json.getAsJsonObject();

            if (null != jsonObject) {
                JsonElement registrationEnabled = jsonObject.get("registration_enabled");
                JsonElement freeApplication = jsonObject.get("freeApplication");
                // A missing "registration_enabled" key means registration is on: {} gives true,
                // while {"registration_enabled": false} keeps the false Gson read.
                if (null == registrationEnabled) {
                    res.setRegistrationEnabled(true);
                }
                if (null != freeApplication) {
                    // The camel-case key "freeApplication" is read by hand, separately from Gson's
                    // underscore mapping. A string or number is parsed with Boolean.parseBoolean,
                    // so "true" gives true and 1 gives false.
                    res.setFreeApplication(freeApplication.getAsBoolean());
                }
            }
            return res;
        }
    }

    /**
     * Converts Joda DateTime to and from its ISO-8601 text form. Gson handles JSON nulls itself,
     * so neither method sees a null value.
     */
    public static class DateTimeInOut implements com.google.gson.JsonSerializer<DateTime>, com.google.gson.JsonDeserializer<DateTime> {

        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            // toString writes ISO-8601 text with milliseconds and the zone offset, which the
            // deserializer's DateTime(String) constructor can read back.
            return new JsonPrimitive(src.toString());
        }

        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The current time is taken before parsing and is returned whenever parsing fails, so
            // a malformed date silently becomes "now" instead of raising an error.
            DateTime now = DateTime.now();
            try {
                // Throws for a non-primitive element or text that is not ISO-8601, such as
                // "not-a-date"; the catch below turns either into the fallback.
                return new DateTime(json.getAsJsonPrimitive().getAsString());
            } catch (Exception e) {
                return now;
            }
        }
    }
}
