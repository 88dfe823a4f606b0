/*
 * Wires an account service, analytics events and a settings repository into a
 * NotificationSettingsFragment. Each injectMembers call takes one value from every provider, in
 * constructor order, and hands it to a static setter that assigns one field. The setters are
 * public and static, so they can also be called directly with ready values.
 */
package app.inject.settings;

import javax.inject.Provider;

import app.analytics.events.AnalyticsEvents;
import account.auth.AccountService2;
import app.client.core.data.source.repository.settings.SettingsRepository;
import uk.co.valroro.domain.settings.NotificationSettingsFragment;

public final class NotificationSettingsFragmentInjector implements dagger.MembersInjector<NotificationSettingsFragment> {
  private final Provider<AccountService2> accountServiceProvider;

  private final Provider<AnalyticsEvents> analyticsEventsProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Providers are only stored here; nothing is fetched until injectMembers runs.
   */
  public NotificationSettingsFragmentInjector(Provider<AccountService2> accountServiceProvider, Provider<AnalyticsEvents> analyticsEventsProvider, Provider<SettingsRepository> settingsRepositoryProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.analyticsEventsProvider = analyticsEventsProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public void injectMembers(NotificationSettingsFragment instance) {
    // No setter reads a field that another one writes, so each assignment stands alone. A null
    // value is stored without a check.
    injectNavigator(instance, accountServiceProvider.get());
    injectPlayerController(instance, analyticsEventsProvider.get());
    injectViewModel(instance, settingsRepositoryProvider.get());
  }

  /**
   * Writes accountRepository, the same field name that UserSettingsFragment2Injector uses for
   * AccountService2.
   */
  public static void injectNavigator(NotificationSettingsFragment instance, AccountService2 accountService) {
    instance.accountRepository = accountService;
  }

  /**
   * Sets postTracker; the method name mentions a player controller, but no such field is
   * touched.
   */
  public static void injectPlayerController(NotificationSettingsFragment instance, AnalyticsEvents analyticsEvents) {
    instance.postTracker = analyticsEvents;
  }

  public static void injectViewModel(NotificationSettingsFragment instance, SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
