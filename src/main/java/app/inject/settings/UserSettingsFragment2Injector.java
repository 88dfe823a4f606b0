/*
 * Fills seven fields of a UserSettingsFragment2, one from each provider. Each injectMembers call
 * fetches one value from every provider, in constructor order, and routes it through a static
 * setter that assigns exactly one field. Several setter names differ from the field they write, so
 * the assignments, not the names, show where each value lands. The fragment sits in another
 * package, so each field written here must be public.
 */
package app.inject.settings;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.settings.UserSettingsFragment2;
import app.di.LogoutManager;
import account.auth.AccountService2;
import app.subscription.SubscriptionRepository;
import app.api.cache.CacheStatus;
import app.api.messaging.MessagingService;
import app.gcm.GcmRegistrar;

public final class UserSettingsFragment2Injector implements dagger.MembersInjector<UserSettingsFragment2> {
  private final Provider<AccountService2> accountServiceProvider;

  private final Provider<LogoutManager> logoutManagerProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<GcmRegistrar> gcmRegistrarProvider;

  private final Provider<CacheStatus> cacheStatusProvider;

  private final Provider<MessagingService> messagingServiceProvider;

  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  /**
   * All seven provider types differ, so a mismatched argument order fails to compile instead of
   * feeding a setter the wrong value.
   */
  public UserSettingsFragment2Injector(Provider<AccountService2> accountServiceProvider, Provider<LogoutManager> logoutManagerProvider, Provider<AppRepository> appRepositoryProvider, Provider<GcmRegistrar> gcmRegistrarProvider, Provider<CacheStatus> cacheStatusProvider, Provider<MessagingService> messagingServiceProvider, Provider<SubscriptionRepository> subscriptionRepositoryProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.logoutManagerProvider = logoutManagerProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.gcmRegistrarProvider = gcmRegistrarProvider;
    this.cacheStatusProvider = cacheStatusProvider;
    this.messagingServiceProvider = messagingServiceProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
  }

  @Override
  public void injectMembers(UserSettingsFragment2 instance) {
    // Setters run in constructor-parameter order. A provider that throws stops the sequence, so
    // earlier fields stay set and later ones are left untouched.
    injectNavigator(instance, accountServiceProvider.get());
    injectSessionHolder(instance, logoutManagerProvider.get());
    injectRepository(instance, appRepositoryProvider.get());
    injectDataStore(instance, gcmRegistrarProvider.get());
    injectFeedAdapter(instance, cacheStatusProvider.get());
    injectProfileController(instance, messagingServiceProvider.get());
    injectSettingsNavigator(instance, subscriptionRepositoryProvider.get());
  }

  /**
   * Writes accountRepository, the field name that four of the other injectors here also use for
   * AccountService2.
   */
  public static void injectNavigator(UserSettingsFragment2 instance, AccountService2 accountService) {
    instance.accountRepository = accountService;
  }

  /**
   * Sets appDataClearer; the name refers to a session holder, but the assignment is what counts.
   */
  public static void injectSessionHolder(UserSettingsFragment2 instance, LogoutManager logoutManager) {
    instance.appDataClearer = logoutManager;
  }

  public static void injectRepository(UserSettingsFragment2 instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  /**
   * Sets gcmManager, despite the data store name.
   */
  public static void injectDataStore(UserSettingsFragment2 instance, GcmRegistrar gcmRegistrar) {
    instance.gcmManager = gcmRegistrar;
  }

  /**
   * Sets localDataStorage; no adapter is involved.
   */
  public static void injectFeedAdapter(UserSettingsFragment2 instance, CacheStatus cacheStatus) {
    instance.localDataStorage = cacheStatus;
  }

  /**
   * Writes messagingService2, not a controller field; search for that field name when tracing
   * where the messaging service is used.
   */
  public static void injectProfileController(UserSettingsFragment2 instance, MessagingService messagingService) {
    instance.messagingService2 = messagingService;
  }

  /**
   * Writes subscriptionRepository; the setter name refers to a navigator, but no navigator field
   * is touched.
   */
  public static void injectSettingsNavigator(UserSettingsFragment2 instance, SubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
