package app.di;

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

/**
 * Field-injection helpers for DiscipleApplication; each one assigns a single field directly.
 */
public final class DiscipleApplicationInjector implements MembersInjector<DiscipleApplication> {

  /**
   * The caller must run these setters before the application reads these fields, since none of
   * them is set anywhere else here.
   */
  public static void injectAppRepository(
      DiscipleApplication instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectConfigurationService(
      DiscipleApplication instance, ConfigService configurationService) {
    instance.configurationService = configurationService;
  }

  public static void injectSessionManager(
      DiscipleApplication instance, LocationTracker sessionManager) {
    // The sessionManager field receives a LocationTracker; the field name and the type do not
    // match.
    instance.sessionManager = sessionManager;
  }

  public static void injectSelsaTiaLogger(
      DiscipleApplication instance, LiveStreamLogger selsaTiaLogger) {
    // The selsaTiaLogger field accepts any LiveStreamLogger, not only a SelsaTiaLogger.
    instance.selsaTiaLogger = selsaTiaLogger;
  }

  public static void injectSettingsStore(
      DiscipleApplication instance, StartupRepository settingsStore) {
    // The settingsStore field holds a StartupRepository.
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
    // The contextHolder field holds the AppsFlyer purchase tracker.
    instance.contextHolder = contextHolder;
  }
}
