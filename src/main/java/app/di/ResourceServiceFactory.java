/*
 * Provides a FriendRequestService created by ApiModule.friendRequestsService from the Retrofit in
 * retrofitProvider; get resolves Retrofit on every call and routes through the static proxy, which
 * throws NullPointerException for a null result.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.api.friendrequests.FriendRequestService;

public final class ResourceServiceFactory implements Provider<FriendRequestService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ResourceServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FriendRequestService get() {
    return proxyFriendRequestsService(module, retrofitProvider.get());
  }

  public static ResourceServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ResourceServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#friendRequestsService(Retrofit)}. */
  public static FriendRequestService proxyFriendRequestsService(
      ApiModule instance, Retrofit retrofit) {
    // The result has the type ProfileServiceFactory consumes, linking Retrofit to a
    // FriendRequestsRepository through two factories.
    FriendRequestService service = instance.friendRequestsService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
