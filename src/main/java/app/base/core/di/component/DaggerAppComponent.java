package app.base.core.di.component;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

import uk.co.valroro.activity.InvisibleLogoutActivityHelper;
import uk.co.valroro.activity.MainActivity;
import uk.co.valroro.activity.StartupActivity;
import uk.co.valroro.application.ApiModule;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

import account.auth.AccountService2;
import account.auth.AuthTokenVault;
import app.analytics.events.AppsFlyerPurchaseTracker;
import app.analytics.events.TaplyticsHelper;
import app.api.cache.CacheStatus;
import app.api.config.ConfigService;
import app.di.AccountDependenciesProvider;
import app.di.AccountServiceProvider;
import app.di.AnalyticsTrackerFactory;
import app.di.ApiKeyFactory;
import app.di.ApiModuleContextProvider;
import app.di.ApiServiceWithGsonProvider;
import app.di.AppCoreProvider;
import app.di.AppModule;
import app.di.AppRepositoryFactory;
import app.di.ApplicationFactory;
import app.di.BindingServiceFactory;
import app.di.ChatClientFactory;
import app.di.ChatServiceFactory;
import app.di.ChatServiceFactory2;
import app.di.ContextApiFactory;
import app.di.ContextHolder;
import app.di.ContextProvider;
import app.di.DiscipleApplicationInjector;
import app.di.FeedComponentFactory;
import app.di.GsonFactory;
import app.di.PagesApiFactory;
import app.di.StorageFactory;
import app.di.StringRetrofitProvider;
import app.di.StringRetrofitProvider2;
import app.di.ThemeConfigFactory;
import app.di.UploadRepositoryProvider;
import app.di.ViewModelFactory;
import app.di.component.AppComponent;
import app.home.NavigationHelper;
import app.inapp.event.InAppEventBus;
import app.location.LocationTracker;
import app.logging.LiveStreamLogger;
import app.startup.StartupRepository;
import app.subscription.SubscriptionRepository;

/**
 * The app's component, written by hand in the style of the factories in app/di: each object is
 * made by its factory over AppModule and ApiModule, and singletons are held once (DoubleCheck).
 * It holds what the start route reads so far; each target that joins the build adds its objects
 * and its inject method here.
 */
public final class DaggerAppComponent implements AppComponent {

    private final AppModule appModule;
    private final ApiModule apiModule;

    private Provider<Context> contextProvider;
    private Provider<Application> applicationProvider;
    private Provider<Gson> gsonProvider;
    private Provider<String> serverUrlProvider;
    private Provider<AuthTokenVault> authTokenVaultProvider;
    private Provider<InAppEventBus> eventBusProvider;
    private Provider<app.di.TokenRefresher> tokenRefresherProvider;
    private Provider<Retrofit> authenticatedRetrofitProvider;
    private Provider<Retrofit> unauthenticatedRetrofitProvider;
    private Provider<ConfigService> configServiceProvider;
    private Provider<CacheStatus> cacheStatusProvider;
    private Provider<AppRepository> appRepositoryProvider;
    private Provider<StartupRepository> startupRepositoryProvider;
    private Provider<AccountService2> accountService2Provider;
    private Provider<SubscriptionRepository> subscriptionRepositoryProvider;
    private Provider<LocationTracker> locationTrackerProvider;
    private Provider<TaplyticsHelper> taplyticsHelperProvider;
    private Provider<LiveStreamLogger> liveStreamLoggerProvider;
    private Provider<AppsFlyerPurchaseTracker> appsFlyerPurchaseTrackerProvider;

    private DaggerAppComponent(AppModule appModule, ApiModule apiModule, ContextHolder contextHolder) {
        this.appModule = appModule;
        this.apiModule = apiModule;
        initialize();
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize() {
        contextProvider = ContextProvider.create(appModule);
        applicationProvider = ApplicationFactory.create(appModule);
        gsonProvider = DoubleCheck.provider(GsonFactory.create(apiModule));
        // The one String of the graph: the server address (the app's server setting).
        serverUrlProvider = ApiKeyFactory.create(apiModule, applicationProvider);
        authTokenVaultProvider = DoubleCheck.provider(AnalyticsTrackerFactory.create(appModule, contextProvider));
        eventBusProvider = DoubleCheck.provider(ThemeConfigFactory.create(apiModule));
        tokenRefresherProvider = DoubleCheck.provider(StorageFactory.create(apiModule, serverUrlProvider, gsonProvider, authTokenVaultProvider));
        authenticatedRetrofitProvider = DoubleCheck.provider(StringRetrofitProvider.create(apiModule, serverUrlProvider, eventBusProvider, gsonProvider, tokenRefresherProvider, authTokenVaultProvider));
        unauthenticatedRetrofitProvider = DoubleCheck.provider(StringRetrofitProvider2.create(apiModule, serverUrlProvider, eventBusProvider, gsonProvider, tokenRefresherProvider, authTokenVaultProvider));
        configServiceProvider = DoubleCheck.provider(ApiServiceWithGsonProvider.create(appModule, contextProvider, gsonProvider, unauthenticatedRetrofitProvider));
        cacheStatusProvider = DoubleCheck.provider(ContextApiFactory.create(apiModule, contextProvider));
        appRepositoryProvider = DoubleCheck.provider(AppRepositoryFactory.create(appModule, contextProvider, configServiceProvider, cacheStatusProvider));
        startupRepositoryProvider = DoubleCheck.provider(BindingServiceFactory.create(apiModule, PagesApiFactory.create(apiModule, authenticatedRetrofitProvider)));
        accountService2Provider = DoubleCheck.provider(AccountDependenciesProvider.create(apiModule,
                AccountServiceProvider.create(apiModule, authenticatedRetrofitProvider),
                ChatServiceFactory.create(apiModule, authenticatedRetrofitProvider, ApiModuleContextProvider.create(apiModule, contextProvider)),
                ChatClientFactory.create(apiModule, UploadRepositoryProvider.create(apiModule, authenticatedRetrofitProvider)),
                applicationProvider, authTokenVaultProvider));
        subscriptionRepositoryProvider = DoubleCheck.provider(ViewModelFactory.create(apiModule, appRepositoryProvider, accountService2Provider, startupRepositoryProvider));
        locationTrackerProvider = DoubleCheck.provider(AppCoreProvider.create(appModule, applicationProvider));
        taplyticsHelperProvider = DoubleCheck.provider(FeedComponentFactory.create(appModule));
        liveStreamLoggerProvider = DoubleCheck.provider(ChatServiceFactory2.create(appModule, accountService2Provider));
        appsFlyerPurchaseTrackerProvider = DoubleCheck.provider(AppsFlyerPurchaseTracker::new);
    }

    @Override
    public void inject(DiscipleApplication target) {
        DiscipleApplicationInjector.injectContextHolder(target, appsFlyerPurchaseTrackerProvider.get());
        DiscipleApplicationInjector.injectTaplyticsTracker(target, taplyticsHelperProvider.get());
        DiscipleApplicationInjector.injectSessionManager(target, locationTrackerProvider.get());
        DiscipleApplicationInjector.injectSubscriptionRepository(target, subscriptionRepositoryProvider.get());
        DiscipleApplicationInjector.injectAppRepository(target, appRepositoryProvider.get());
        DiscipleApplicationInjector.injectConfigurationService(target, configServiceProvider.get());
        DiscipleApplicationInjector.injectSettingsStore(target, startupRepositoryProvider.get());
        DiscipleApplicationInjector.injectSelsaTiaLogger(target, liveStreamLoggerProvider.get());
    }

    @Override
    public void inject(NavigationHelper target) {
        target.configurationService = appRepositoryProvider.get();
    }

    @Override
    public void inject(StartupActivity target) {
        inject((NavigationHelper) target);
        target.loginDataVault = authTokenVaultProvider.get();
        target.accountRepository = accountService2Provider.get();
        target.startupRepository = startupRepositoryProvider.get();
        target.subscriptionRepository = subscriptionRepositoryProvider.get();
    }

    @Override
    public void inject(MainActivity target) {
    }

    @Override
    public void inject(InvisibleLogoutActivityHelper target) {
    }

    public static final class Builder {
        private AppModule appModule;
        private ApiModule apiModule;
        private ContextHolder contextHolder;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder apiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public Builder contextHolder(ContextHolder contextHolder) {
            this.contextHolder = Preconditions.checkNotNull(contextHolder);
            return this;
        }

        public DaggerAppComponent build() {
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            if (apiModule == null) {
                apiModule = new ApiModule();
            }
            return new DaggerAppComponent(appModule, apiModule, contextHolder);
        }
    }
}
