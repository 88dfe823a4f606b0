/*
 * Assigns dependencies into a LogoutManager's fields, one static method per field. injectMembers
 * refuses to run, so callers must invoke each static inject method themselves, and any field whose
 * method isn't called keeps whatever value LogoutManager gives it. Each method is a plain field
 * write with no null check, so passing null stores null.
 */
package app.di;

import account.auth.AccountService2;
import account.auth.AuthTokenVault;
import account.auth.RealtimeNotifier;
import app.api.cache.CacheStatus;
import app.gcm.GcmRegistrar;
import app.groups.friends.GroupRepository;
import app.subscription.SubscriptionRepository;

import dagger.MembersInjector;

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

public final class ComponentMembersInjector implements MembersInjector<LogoutManager> {
  @Override
  public void injectMembers(LogoutManager instance) {
    // Members are only set through the static inject methods.
    throw new UnsupportedOperationException();
  }

  public static void injectAnalytics(LogoutManager instance,
      RealtimeNotifier analytics) {
    instance.accountNotificationsRepository = analytics;
  }

  public static void injectCache(LogoutManager instance, AccountService2 cache) {
    instance.accountRepository = cache;
  }

  public static void injectBus(LogoutManager instance, GcmRegistrar bus) {
    instance.gcmManager = bus;
  }

  public static void injectChat(LogoutManager instance, GroupRepository chat) {
    instance.groupsRepository = chat;
  }

  public static void injectLiveStream(LogoutManager instance,
      LiveStreamRepository2 liveStream) {
    instance.liveStreamRepository = liveStream;
  }

  public static void injectStorage(LogoutManager instance, CacheStatus storage) {
    instance.localDataStorage = storage;
  }

  /**
   * The AuthTokenVault lands in loginDataVault; pick inject methods by parameter type, since each
   * method name here differs from the field it sets.
   */
  public static void injectDeepLinks(LogoutManager instance, AuthTokenVault deepLinks) {
    instance.loginDataVault = deepLinks;
  }

  public static void injectSession(LogoutManager instance,
      SubscriptionRepository session) {
    instance.subscriptionRepository = session;
  }
}
