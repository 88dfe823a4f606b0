/*
 * Builds a PaywallProvider through AppModule.createPlayer from six collaborators: a
 * BillingService, an AppRepository, a purchase tracker, an event logger, a StartupRepository and a
 * SubscriptionRepository. Each collaborator has its own provider field. get resolves all six in
 * that order on every call before the static providePaywall runs, so a provider that throws
 * prevents the module call entirely. The static method also serves callers that already hold all
 * six objects.
 */
package app.di;

import app.analytics.events.AppsFlyerPurchaseTracker;
import uk.co.valroro.disciple.core.service.subscription.BillingService;
import app.billing.android.PaywallProvider;
import app.startup.StartupRepository;
import app.subscription.SubscriptionRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class ScreenModelFactory implements Provider<PaywallProvider> {
  public final AppModule component;

  /**
   * Each provider's generic type, not its field name, tells which createPlayer parameter it feeds;
   * this one carries the BillingService that goes first.
   */
  public final Provider<BillingService> screenModelProvider;

  public final Provider<AppRepository> appRepositoryProvider;

  public final Provider<AppsFlyerPurchaseTracker> sessionProvider;

  public final Provider<FacebookEventLogger> cacheProvider;

  public final Provider<StartupRepository> routerProvider;

  public final Provider<SubscriptionRepository> storeProvider;

  public ScreenModelFactory(
      AppModule component,
      Provider<BillingService> screenModelProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<AppsFlyerPurchaseTracker> sessionProvider,
      Provider<FacebookEventLogger> cacheProvider,
      Provider<StartupRepository> routerProvider,
      Provider<SubscriptionRepository> storeProvider) {
    this.component = component;
    this.screenModelProvider = screenModelProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.sessionProvider = sessionProvider;
    this.cacheProvider = cacheProvider;
    this.routerProvider = routerProvider;
    this.storeProvider = storeProvider;
  }

  public static ScreenModelFactory create(
      AppModule component,
      Provider<BillingService> screenModelProvider,
      Provider<AppRepository> appRepositoryProvider,
      Provider<AppsFlyerPurchaseTracker> sessionProvider,
      Provider<FacebookEventLogger> cacheProvider,
      Provider<StartupRepository> routerProvider,
      Provider<SubscriptionRepository> storeProvider) {
    return new ScreenModelFactory(
        component,
        screenModelProvider,
        appRepositoryProvider,
        sessionProvider,
        cacheProvider,
        routerProvider,
        storeProvider);
  }

  public static PaywallProvider providePaywall(
      AppModule instance,
      BillingService screenModel,
      AppRepository appRepository,
      AppsFlyerPurchaseTracker session,
      FacebookEventLogger cache,
      StartupRepository router,
      SubscriptionRepository store) {
    // Arguments follow the parameter order: billing service, app repository, purchase tracker,
    // event logger, startup repository, subscription repository.
    PaywallProvider paywall = instance.createPlayer(
        screenModel, appRepository, session, cache, router, store);
    // A null paywall from createPlayer raises a NullPointerException instead of being injected.
    Preconditions.checkNotNullFromProvides(paywall);
    return paywall;
  }

  @Override
  public PaywallProvider get() {
    return providePaywall(
        component,
        screenModelProvider.get(),
        appRepositoryProvider.get(),
        sessionProvider.get(),
        cacheProvider.get(),
        routerProvider.get(),
        storeProvider.get());
  }
}
