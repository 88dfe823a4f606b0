package app.di;

import j.b.b;

import m.a.a;

import uk.co.valroro.application.ApiModule;

import app.api.friendsandfollowings.FriendsService;
import app.friendsandfollowings.FriendsAndFollowingsRepository;

/**
 * Provider of a FriendsAndFollowingsRepository built through ApiModule from a FriendsService.
 */
public final class ReportServiceFactory implements a<FriendsAndFollowingsRepository> {
  public final ApiModule module;

  public final a<FriendsService> serviceProvider;

  public ReportServiceFactory(ApiModule module, a<FriendsService> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public FriendsAndFollowingsRepository get() {
    // A new FriendsService is fetched and a new repository built on every get call.
    return proxyReportService(module, serviceProvider.get());
  }

  /** Proxies {@link ApiModule#friendsRepository(FriendsService)}. */
  public static FriendsAndFollowingsRepository proxyReportService(
      ApiModule instance, FriendsService service) {
    FriendsAndFollowingsRepository repository = instance.friendsRepository(service);
    // The repository passes through this call before it is returned unchanged.
    b.c(repository);
    return repository;
  }
}
