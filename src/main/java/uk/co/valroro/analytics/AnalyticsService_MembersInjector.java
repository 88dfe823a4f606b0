/*
 * Dagger members injector for AnalyticsService. It pulls an AccountService2 and an AppRepository
 * from their providers and assigns them to the instance's fields.
 */
package uk.co.valroro.analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

import account.auth.AccountService2;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AnalyticsService_MembersInjector implements MembersInjector<AnalyticsService> {
  private final Provider<AccountService2> accountRepositoryProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  public AnalyticsService_MembersInjector(Provider<AccountService2> accountRepositoryProvider, Provider<AppRepository> appRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.appRepositoryProvider = appRepositoryProvider;
  }

  @Override
  public void injectMembers(AnalyticsService instance) {
    // The account value is requested first, then the repository; get is called anew on every
    // injection.
    injectAccountRepository(instance, accountRepositoryProvider.get());
    injectAppRepository(instance, appRepositoryProvider.get());
  }

  /**
   * The field named accountRepository receives an AccountService2; the setter only assigns the
   * value it is given.
   */
  public static void injectAccountRepository(AnalyticsService instance,
      AccountService2 accountRepository) {
    instance.accountRepository = accountRepository;
  }

  public static void injectAppRepository(AnalyticsService instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }
}
