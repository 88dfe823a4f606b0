/*
 * Supplies the FriendsService by handing the resolved Retrofit instance to
 * ApiModule.friendsService, once per get call.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.api.friendsandfollowings.FriendsService;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class ApiRetrofitProvider implements Provider<FriendsService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public ApiRetrofitProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FriendsService get() {
    return provideApiService(module, retrofitProvider.get());
  }

  public static ApiRetrofitProvider create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiRetrofitProvider(module, retrofitProvider);
  }

  /**
   * Static form of get for arguments already resolved; the null check throws a
   * NullPointerException rather than returning a null service.
   */
  public static FriendsService provideApiService(ApiModule instance, Retrofit retrofit) {
    FriendsService service = instance.friendsService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
