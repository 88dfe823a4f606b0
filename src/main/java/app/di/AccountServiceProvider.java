/*
 * Supplies the AccountService by asking the ApiModule to build it from the Retrofit instance that
 * retrofitProvider resolves on each get call.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.account.AccountService;

public final class AccountServiceProvider implements Provider<AccountService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public AccountServiceProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountService get() {
    return provideAccountService(module, retrofitProvider.get());
  }

  public static AccountServiceProvider create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AccountServiceProvider(module, retrofitProvider);
  }

  /**
   * The Retrofit argument goes straight to accountService; a null result from the module makes
   * checkNotNullFromProvides throw a NullPointerException instead of returning.
   */
  public static AccountService provideAccountService(ApiModule instance, Retrofit retrofit) {
    AccountService service = instance.accountService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
