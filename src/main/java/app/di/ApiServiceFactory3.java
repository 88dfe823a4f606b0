/*
 * Provides a FriendAccountService built by ApiModule.friendAccountService from the Retrofit
 * instance supplied by retrofitProvider; get resolves Retrofit on each call and routes through the
 * static proxy, which throws NullPointerException when the module returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.api.friendaccount.FriendAccountService;

public final class ApiServiceFactory3 implements Provider<FriendAccountService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory3(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FriendAccountService get() {
    return proxyFriendAccountService(module, retrofitProvider.get());
  }

  /** Proxies {@link ApiModule#friendAccountService(Retrofit)}. */
  public static FriendAccountService proxyFriendAccountService(
      ApiModule instance, Retrofit retrofit) {
    FriendAccountService service = instance.friendAccountService(retrofit);
    // checkNotNullFromProvides turns a null module result into an immediate failure instead of
    // handing null to dependents.
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
