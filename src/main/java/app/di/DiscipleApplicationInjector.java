/*
 * Fills eight fields of an already-created DiscipleApplication instead of passing them through a
 * constructor. injectMembers resolves each provider once, in declaration order, and writes each
 * result straight into the matching field through a static helper. The static helpers can also be
 * called on their own to set a single field.
 */
package app.di;

import javax.inject.Provider;

import dagger.MembersInjector;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.analytics.events.AppsFlyerPurchaseTracker;
import app.analytics.events.TaplyticsHelper;
import app.api.config.ConfigService;
import app.location.LocationTracker;
import app.logging.LiveStreamLogger;
import app.startup.StartupRepository;
import app.subscription.SubscriptionRepository;

public final class DiscipleApplicationInjector implements MembersInjector<DiscipleApplication> {
  private final Provider<AppRepository> appRepositoryProvider;

  /**
   * Supplies the ConfigService written to the configurationService field.
   */
  private final Provider<ConfigService> configurationServiceProvider;

  /**
   * Supplies a LocationTracker, which injectSessionManager stores in the application's
   * sessionManager field.
   */
  private final Provider<LocationTracker> sessionManagerProvider;

  private final Provider<LiveStreamLogger> selsaTiaLoggerProvider;

  /**
   * Supplies a StartupRepository for the settingsStore field.
   */
  private final Provider<StartupRepository> settingsStoreProvider;

  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<TaplyticsHelper> taplyticsTrackerProvider;

  /**
   * Supplies an AppsFlyerPurchaseTracker, which injectContextHolder stores in the contextHolder
   * field.
   */
  private final Provider<AppsFlyerPurchaseTracker> contextHolderProvider;

  /**
   * Takes one provider per field; nothing is resolved until injectMembers runs, so construction
   * does no work beyond storing references.
   */
  public DiscipleApplicationInjector(Provider<AppRepository> appRepositoryProvider, Provider<ConfigService> configurationServiceProvider, Provider<LocationTracker> sessionManagerProvider, Provider<LiveStreamLogger> selsaTiaLoggerProvider, Provider<StartupRepository> settingsStoreProvider, Provider<SubscriptionRepository> subscriptionRepositoryProvider, Provider<TaplyticsHelper> taplyticsTrackerProvider, Provider<AppsFlyerPurchaseTracker> contextHolderProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
    this.configurationServiceProvider = configurationServiceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.selsaTiaLoggerProvider = selsaTiaLoggerProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.taplyticsTrackerProvider = taplyticsTrackerProvider;
    this.contextHolderProvider = contextHolderProvider;
  }

  @Override
  public void injectMembers(DiscipleApplication instance) {
    // Providers are called in this fixed sequence; if one throws, fields set by earlier lines stay
    // assigned and later ones remain unset.
    injectAppRepository(instance, appRepositoryProvider.get());
    injectConfigurationService(instance, configurationServiceProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
    injectSelsaTiaLogger(instance, selsaTiaLoggerProvider.get());
    injectSettingsStore(instance, settingsStoreProvider.get());
    injectSubscriptionRepository(instance, subscriptionRepositoryProvider.get());
    injectTaplyticsTracker(instance, taplyticsTrackerProvider.get());
    injectContextHolder(instance, contextHolderProvider.get());
  }


  public static void injectAppRepository(
      DiscipleApplication instance, AppRepository appRepository) {
    // Plain field assignment with no null check, so passing null clears the field.
    instance.appRepository = appRepository;
  }

  public static void injectConfigurationService(
      DiscipleApplication instance, ConfigService configurationService) {
    instance.configurationService = configurationService;
  }

  public static void injectSessionManager(
      DiscipleApplication instance, LocationTracker sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectSelsaTiaLogger(
      DiscipleApplication instance, LiveStreamLogger selsaTiaLogger) {
    // The selsaTiaLogger field accepts any LiveStreamLogger, not only a SelsaTiaLogger.
    instance.selsaTiaLogger = selsaTiaLogger;
  }

  public static void injectSettingsStore(
      DiscipleApplication instance, StartupRepository settingsStore) {
    instance.settingsStore = settingsStore;
  }

  public static void injectSubscriptionRepository(
      DiscipleApplication instance, SubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectTaplyticsTracker(
      DiscipleApplication instance, TaplyticsHelper taplyticsTracker) {
    instance.taplyticsTracker = taplyticsTracker;
  }

  public static void injectContextHolder(
      DiscipleApplication instance, AppsFlyerPurchaseTracker contextHolder) {
    // Last field set by injectMembers, after every other provider has already been resolved.
    instance.contextHolder = contextHolder;
  }
}
