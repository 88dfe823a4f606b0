package app.inject.settings;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.settings.UserSettingsFragment2;
import app.di.LogoutManager;
import account.auth.AccountService2;
import app.subscription.SubscriptionRepository;
import app.api.cache.CacheStatus;
import app.api.messaging.MessagingService;
import app.gcm.GcmRegistrar;

/**
 * Field injector for UserSettingsFragment2. Each method assigns exactly one field and checks
 * nothing, so a null argument is stored as is.
 */
public final class UserSettingsFragment2Injector implements dagger.MembersInjector<UserSettingsFragment2> {
  public static void injectNavigator(UserSettingsFragment2 instance, AccountService2 accountService) {
    instance.accountService = accountService;
  }

  /**
   * Sets logoutManager; the name refers to a session holder, but the assignment is what counts.
   */
  public static void injectSessionHolder(UserSettingsFragment2 instance, LogoutManager logoutManager) {
    instance.logoutManager = logoutManager;
  }

  public static void injectRepository(UserSettingsFragment2 instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  /**
   * Sets gcmRegistrar, despite the data store name.
   */
  public static void injectDataStore(UserSettingsFragment2 instance, GcmRegistrar gcmRegistrar) {
    instance.gcmRegistrar = gcmRegistrar;
  }

  /**
   * Sets cacheStatus; no adapter is involved.
   */
  public static void injectFeedAdapter(UserSettingsFragment2 instance, CacheStatus cacheStatus) {
    instance.cacheStatus = cacheStatus;
  }

  public static void injectProfileController(UserSettingsFragment2 instance, MessagingService messagingService) {
    instance.messagingService = messagingService;
  }

  /**
   * Sets subscriptionRepository, not a navigator.
   */
  public static void injectSettingsNavigator(UserSettingsFragment2 instance, SubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
