package app.inject.settings;

import app.analytics.events.AnalyticsEvents;
import account.auth.AccountService2;
import app.client.core.data.source.repository.settings.SettingsRepository;
import uk.co.valroro.domain.settings.NotificationSettingsFragment;

/**
 * Each static method writes one dependency straight into a field of the fragment. The method names
 * do not match the field they set, so go by the parameter type.
 */
public final class NotificationSettingsFragmentInjector implements dagger.MembersInjector<NotificationSettingsFragment> {
  public static void injectNavigator(NotificationSettingsFragment instance, AccountService2 accountService) {
    instance.accountService = accountService;
  }

  /**
   * Sets analyticsEvents; the method name mentions a player controller, but no such field is
   * touched.
   */
  public static void injectPlayerController(NotificationSettingsFragment instance, AnalyticsEvents analyticsEvents) {
    instance.analyticsEvents = analyticsEvents;
  }

  /**
   * Sets settingsRepository, not a view model, whatever the method name says.
   */
  public static void injectViewModel(NotificationSettingsFragment instance, SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
