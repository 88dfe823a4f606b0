/*
 * Provides a FriendRequestsRepository by handing the FriendRequestService from serviceProvider to
 * ApiModule.friendRequestsRepository; get resolves the service on each call, and the static proxy
 * rejects a null repository with NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.api.friendrequests.FriendRequestService;
import app.friendrequests.impl.FriendRequestsRepository;

public final class ProfileServiceFactory implements Provider<FriendRequestsRepository> {
  public final ApiModule module;

  public final Provider<FriendRequestService> serviceProvider;

  public ProfileServiceFactory(ApiModule module, Provider<FriendRequestService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public FriendRequestsRepository get() {
    return proxyProfileService(module, serviceProvider.get());
  }

  /** Proxies {@link ApiModule#friendRequestsRepository(FriendRequestService)}. */
  public static FriendRequestsRepository proxyProfileService(
      ApiModule instance, FriendRequestService service) {
    // The service type here matches what ResourceServiceFactory provides, so the two factories can
    // be chained from Retrofit to service to repository.
    FriendRequestsRepository repository = instance.friendRequestsRepository(service);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
