/*
 * Builds the application's shared objects from the single DiscipleApplication held in the
 * application field: repositories, loggers, analytics sinks, an audio-focus wrapper, caches and
 * token vaults. Provider classes such as ApplicationFactory, SessionFactory and TrackerFactory
 * call these create and provide methods, passing in dependencies resolved elsewhere. Constructing
 * the module has a side effect: it initialises AppsFlyer and starts tracking before any factory
 * method runs. No method caches its result, so each create call returns a new object, while the
 * provide methods return the held application or its resources.
 */
package app.di;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.RemoteControlClient;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import java.util.Map;

import retrofit2.Retrofit;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.analytics.AnalyticsRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepositoryImpl;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepositoryImpl2;
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;
import uk.co.valroro.disciple.core.service.config.dto.VersionDto;
import uk.co.valroro.gifting4women.R;

import com.danikula.videocache.HttpProxyCacheServer;

import app.analytics.events.AnalyticsEvents;
import app.analytics.events.AnalyticsSink;
import app.analytics.events.AppsFlyerPurchaseTracker;
import app.analytics.events.InviteTracker;
import app.analytics.events.InviteTracker2;
import app.analytics.events.TaplyticsHelper;
import uk.co.valroro.disciple.core.service.subscription.BillingService;
import app.api.cache.CacheStatus;
import app.api.config.ConfigService;
import app.resources.core.service.members.GroupMembersService;
import app.api.livestream.LiveStreamService;
import app.api.messaging.MessagingService;
import app.api.posts.PostsRepository;
import app.billing.android.PaywallProvider;
import app.billing.android.PaywallProviderImpl;
import app.config.retrofit.ConfigurationRepository;
import app.dialog2.PermissionHelper;
import app.dialog2.ResourceStrings;
import app.dialog2.ShareHelper;
import app.dialog2.ToastFactory;
import app.groups.friends.GroupRepository;
import app.location.LocationTracker;
import app.logging.LiveStreamLogger;
import app.logging.LogHub;
import v.a.a.i.a0.playback.MediaButtonController;
import app.music.MusicRepository;
import app.selsatia.SelsaTiaLogger;
import app.prefs.Prefs;
import app.prefs.PrefsImpl;
import app.search.SearchInteractor;
import app.search.controller.SearchController;
import app.session.SessionStore;
import app.startup.StartupRepository;
import app.subscription.SubscriptionRepository;
import app.video.cache.CachingVideoCache;

import account.auth.AccountService2;
import account.auth.AuthTokenVault;
import account.auth.EncryptedAuthTokenVault;
import account.auth.LegacyAuthTokenVault;
import account.auth.RealtimeNotifier;

/**
 * dagger module
 */
public class AppModule {

    /**
     * Context for most factories here; provideApplication, provideContext and
     * provideDiscipleApplication all return this same instance.
     */
    public final DiscipleApplication application;

    public AppModule(DiscipleApplication application) {
        this.application = application;
        // Runs during construction, so AppsFlyer is initialised as soon as the module exists,
        // before any sink from createAnalyticsSender can send events.
        initAppsFlyer(application);
    }

    public LiveStreamRepository2 createLiveStreamRepository(LiveStreamService service, GroupRepository groupRepository, MessagingService chatMessagesRepository, ConfigService configService, AppRepository appRepository) {
        // The constructor takes its arguments in a different order from this method's parameters
        // (appRepository and configService move ahead of the messaging service), so keep the
        // mapping intact when editing.
        return new LiveStreamRepositoryImpl2(service, appRepository, configService, chatMessagesRepository, groupRepository);
    }

    public AuthTokenVault createEncryptor(Context context) {
        // On API 23 (M) and above EncryptedAuthTokenVault is used, otherwise LegacyAuthTokenVault;
        // both read the same key and salt string resources, so only the vault implementation
        // differs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return new EncryptedAuthTokenVault(context, context.getString(R.string.encryption_key), context.getString(R.string.encryption_salt));
        } else {
            return new LegacyAuthTokenVault(context, context.getString(R.string.encryption_key), context.getString(R.string.encryption_salt));
        }
    }

    public SessionStore createSessionStore(MusicRepository musicRepository) {
        return new SessionStore(musicRepository);
    }

    public LiveStreamLogger createMessenger(AccountService2 sessionStore) {
        // Uses the module's application as the context rather than a parameter.
        return new SelsaTiaLogger(sessionStore, application);
    }

    public final void initAppsFlyer(DiscipleApplication application) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };

        String AppsFlyerKey = application.getResources().getString(R.string.appsflyer_key);
        // init runs before startTracking; both act on the process-wide AppsFlyerLib instance, so
        // the key and listener set here apply to every later trackEvent call, including those in
        // createAnalyticsSender.
        AppsFlyerLib.getInstance().init(AppsFlyerKey, conversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application);
    }

    public ExceptionReportingBase createSettings() {
        return new ExceptionReportingBase();
    }

    public Application provideApplication() {
        return application;
    }

    public SearchInteractor createStreamTracker(LiveStreamRepository2 repository) {
        // Built with the module's application, not an injected context, plus the given live stream
        // repository.
        return new SearchController(application, repository);
    }

    public MediaButtonController createRemoteControl(Application application) {
        // The AudioManager is looked up once per call and captured by the anonymous controller, so
        // every method on that controller reuses it.
        final AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        return new MediaButtonController() {
            @Override
            public void registerRemoteClient(RemoteControlClient remoteControlClient) {
                audioManager.registerRemoteControlClient(remoteControlClient);
            }

            @Override
            public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
                audioManager.abandonAudioFocus(listener);
            }

            @Override
            public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int durationHint) {
                // Returns the AudioManager result code unchanged, e.g. AUDIOFOCUS_REQUEST_GRANTED
                // or AUDIOFOCUS_REQUEST_FAILED, so callers check it themselves.
                return audioManager.requestAudioFocus(listener, streamType, durationHint);
            }

            @Override
            public void unregisterMediaButton(ComponentName componentName) {
                audioManager.unregisterMediaButtonEventReceiver(componentName);
            }
        };
    }

    public ConfigService createConfigRepository(Context context, Gson gson, Retrofit retrofit) {
        // The lambda defers opening the raw configuration resource until ConfigurationRepository
        // invokes it, and each invocation opens a fresh InputStream; the remote part is created
        // from the given Retrofit through ConfigurationServiceRetrofit.Companion.create.
        return new ConfigurationRepository(context, gson, () -> context.getResources().openRawResource(R.raw.configuration), uk.co.valroro.disciple.backend.service.config.ConfigurationServiceRetrofit.Companion.create(retrofit));
    }

    public Context provideContext() {
        return this.application;
    }

    public DiscipleApplication provideDiscipleApplication() {
        return this.application;
    }

    public LocationTracker createConnectivity(Application context) {
        return new LocationTracker(context);
    }

    public Prefs createPrefs(ConfigService configService) {
        return new PrefsImpl(configService);
    }

    public PermissionHelper createDateUtils() {
        return new PermissionHelper();
    }

    public AnalyticsEvents createAnalyticsTracker(AnalyticsSink analyticsSink, TaplyticsHelper taplyticsHelper, AnalyticsRepository repository) {
        return new AnalyticsEvents(analyticsSink, taplyticsHelper, repository);
    }

    public Resources provideResources() {
        return application.getResources();
    }

    public ShareHelper createFormatter() {
        return new ShareHelper();
    }

    public ResourceStrings createResourceFormatter() {
        return new ResourceStrings(application.getResources());
    }

    public TaplyticsHelper createEventTracker() {
        return new TaplyticsHelper();
    }

    public ToastFactory createUserStore() {
        return new ToastFactory();
    }

    public AnalyticsSink createAnalyticsSender() {
        return new AnalyticsSink() {
            @Override
            public void logEvent(String eventName, Map<String, Object> params) {
                // Each event is written to LogHub using params.toString() and then forwarded to
                // AppsFlyer; params must be non-null, or toString throws before AppsFlyer is
                // reached.
                LogHub.INSTANCE.warn(eventName, params.toString());
                AppsFlyerLib.getInstance().trackEvent(application, eventName, params);
            }

            @Override
            public void incrementCounter(String counterName, int delta) {
                // Counters are only written to LogHub; unlike logEvent, nothing is sent to
                // AppsFlyer.
                LogHub.INSTANCE.warn(counterName, Integer.toString(delta));
            }
        };
    }

    public VideoCache createVideoCache(HttpProxyCacheServer proxyCacheServer) {
        return new CachingVideoCache(proxyCacheServer);
    }

    public HttpProxyCacheServer createProxyServer() {
        // Each call creates a new HttpProxyCacheServer bound to the application; createVideoCache
        // wraps whichever server it is given.
        return new HttpProxyCacheServer(application);
    }

    public PaywallProvider createPlayer(BillingService billingService, AppRepository appRepository, AppsFlyerPurchaseTracker appsFlyerPurchaseTracker, FacebookEventLogger
            facebookEventLogger, StartupRepository startupRepository, SubscriptionRepository subscriptionRepository) {
        // Every argument passes to PaywallProviderImpl in the same order it is declared.
        return new PaywallProviderImpl(billingService, appRepository, appsFlyerPurchaseTracker, facebookEventLogger, startupRepository, subscriptionRepository);
    }

    public AppRepository createAppRepository(Context context, ConfigService configService, CacheStatus cacheStatus) {
        // The VersionDto is built from a fixed string literal, not from package info, so it
        // changes only when this line is edited.
        return new AppRepositoryImpl(new VersionDto("3.46"), context, configService, cacheStatus);
    }

    public DeepLinkExecutor createDeepLinks(PostsRepository postsRepository, GroupMembersService groupMembersService, RealtimeNotifier realtimeNotifier, AnalyticsRepository analyticsRepository) {
        // The last argument is a fixed integer turned into its decimal string, giving "21518",
        // rather than a configured value.
        return new DeepLinkExecutor(postsRepository, groupMembersService, realtimeNotifier, analyticsRepository, Integer.toString(21518));
    }

    public InviteTracker createEventBridge(Application application) {
        // Uses the application parameter, which shadows the module field of the same name.
        return new InviteTracker2(application);
    }
}
