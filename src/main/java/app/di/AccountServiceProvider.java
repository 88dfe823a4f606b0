package app.di;

import j.b.b;

import m.a.a;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.account.AccountService;

/**
 * Builds an AccountService from ApiModule and the Retrofit taken from retrofitProvider.
 */
public final class AccountServiceProvider implements a<AccountService> {
  public final ApiModule module;
  public final a<Retrofit> retrofitProvider;

  public AccountServiceProvider(ApiModule module, a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountService get() {
    return provideAccountService(module, retrofitProvider.get());
  }

  public static AccountServiceProvider create(ApiModule module,
      a<Retrofit> retrofitProvider) {
    return new AccountServiceProvider(module, retrofitProvider);
  }

  /**
   * Static so callers can build the service straight from a module and a Retrofit.
   */
  public static AccountService provideAccountService(ApiModule instance, Retrofit retrofit) {
    AccountService service = instance.accountService(retrofit);
    b.c(service);
    return service;
  }
}
