package uk.co.valroro.analytics;

import dagger.MembersInjector;

import account.auth.AccountService2;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Static field setters used for AnalyticsService; each overwrites the field with the value given.
 */
public final class AnalyticsService_MembersInjector implements MembersInjector<AnalyticsService> {
  public static void injectAccountRepository(AnalyticsService instance,
      AccountService2 accountRepository) {
    instance.accountRepository = accountRepository;
  }

  public static void injectAppRepository(AnalyticsService instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }
}
