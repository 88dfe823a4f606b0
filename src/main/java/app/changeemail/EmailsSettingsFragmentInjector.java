/*
 * Gives an EmailsSettingsFragment its account service, app repository and cache status.
 * injectMembers takes one value from each stored provider and passes it to a static setter that
 * writes a single field on the fragment.
 */
package app.changeemail;

import javax.inject.Provider;

import account.auth.AccountService2;
import app.api.cache.CacheStatus;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.domain.settings.email.EmailsSettingsFragment;

public final class EmailsSettingsFragmentInjector implements dagger.MembersInjector<EmailsSettingsFragment> {
  private final Provider<AccountService2> accountServiceProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<CacheStatus> cacheStatusProvider;

  public EmailsSettingsFragmentInjector(Provider<AccountService2> accountServiceProvider, Provider<AppRepository> appRepositoryProvider, Provider<CacheStatus> cacheStatusProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.appRepositoryProvider = appRepositoryProvider;
    this.cacheStatusProvider = cacheStatusProvider;
  }

  @Override
  public void injectMembers(EmailsSettingsFragment instance) {
    // Providers are asked in the order account, repository, cache, each once per call. Values are
    // stored without a check, so a null from a provider reaches the field.
    injectNavigator(instance, accountServiceProvider.get());
    injectRepository(instance, appRepositoryProvider.get());
    injectFeedAdapter(instance, cacheStatusProvider.get());
  }

  /**
   * The fragment lives in another package, so each of the three fields written here must be
   * public.
   */
  public static void injectNavigator(EmailsSettingsFragment instance, AccountService2 accountService) {
    instance.accountRepository = accountService;
  }

  public static void injectRepository(EmailsSettingsFragment instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  /**
   * Sets emailSettingsStore, despite the feed adapter name.
   */
  public static void injectFeedAdapter(EmailsSettingsFragment instance, CacheStatus cacheStatus) {
    instance.emailSettingsStore = cacheStatus;
  }
}
