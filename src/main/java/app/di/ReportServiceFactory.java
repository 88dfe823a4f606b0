/*
 * Provides a FriendsAndFollowingsRepository by passing the FriendsService from serviceProvider to
 * ApiModule.friendsRepository; get resolves the service anew on each call and delegates to the
 * static proxy.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.api.friendsandfollowings.FriendsService;
import app.repository.friendsandfollowings.FriendsAndFollowingsRepository;

public final class ReportServiceFactory implements Provider<FriendsAndFollowingsRepository> {
  public final ApiModule module;

  public final Provider<FriendsService> serviceProvider;

  public ReportServiceFactory(ApiModule module, Provider<FriendsService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public FriendsAndFollowingsRepository get() {
    // No caching happens here; whether the same repository comes back depends on ApiModule and the
    // supplied provider.
    return proxyReportService(module, serviceProvider.get());
  }

  /** Proxies {@link ApiModule#friendsRepository(FriendsService)}. */
  public static FriendsAndFollowingsRepository proxyReportService(
      ApiModule instance, FriendsService service) {
    FriendsAndFollowingsRepository repository = instance.friendsRepository(service);
    // A null result from friendsRepository throws here, so dependents never receive null.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
