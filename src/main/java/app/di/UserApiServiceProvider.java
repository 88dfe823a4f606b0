/*
 * Supplies the PubNubService by handing the resolved Retrofit instance to ApiModule.pubNubService
 * on each get call.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.disciple.client.data.core.service.pubnub.PubNubService;

public final class UserApiServiceProvider implements Provider<PubNubService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public UserApiServiceProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PubNubService get() {
    return provideUserApiService(module, retrofitProvider.get());
  }

  public static UserApiServiceProvider create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new UserApiServiceProvider(module, retrofitProvider);
  }

  /**
   * A null service from pubNubService makes checkNotNullFromProvides throw a NullPointerException
   * instead of returning.
   */
  public static PubNubService provideUserApiService(ApiModule instance, Retrofit retrofit) {
    PubNubService service = instance.pubNubService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
