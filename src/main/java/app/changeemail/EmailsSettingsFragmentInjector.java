package app.changeemail;

import account.auth.AccountService2;
import app.api.cache.CacheStatus;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.settings.email.EmailsSettingsFragment;

/**
 * Field injector for EmailsSettingsFragment. Each method overwrites one field, so calling one
 * twice keeps the last value.
 */
public final class EmailsSettingsFragmentInjector implements dagger.MembersInjector<EmailsSettingsFragment> {
  public static void injectNavigator(EmailsSettingsFragment instance, AccountService2 accountService) {
    instance.accountService = accountService;
  }

  public static void injectRepository(EmailsSettingsFragment instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  /**
   * Sets cacheStatus, despite the feed adapter name.
   */
  public static void injectFeedAdapter(EmailsSettingsFragment instance, CacheStatus cacheStatus) {
    instance.cacheStatus = cacheStatus;
  }
}
