/*
 * Supplies the RealtimeNotifier by passing a MessagingService, a Gson, a StartupRepository and an
 * AppRepository to ApiModule.sessionRepository. On every call, get resolves the four providers
 * left to right, so a failure in an earlier one keeps the later ones from being resolved. The
 * module method, not this class, decides how the notifier is built.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import account.auth.RealtimeNotifier;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.startup.StartupRepository;
import app.api.messaging.MessagingService;

public final class RepositoryProvider implements Provider<RealtimeNotifier> {
  public final ApiModule module;
  /**
   * Supplies the MessagingService passed first to sessionRepository.
   */
  public final Provider<MessagingService> bridgeProvider;
  public final Provider<Gson> gsonProvider;
  /**
   * Supplies the StartupRepository passed third to sessionRepository.
   */
  public final Provider<StartupRepository> cacheProvider;
  public final Provider<AppRepository> appRepositoryProvider;

  public RepositoryProvider(ApiModule module, Provider<MessagingService> bridgeProvider,
      Provider<Gson> gsonProvider, Provider<StartupRepository> cacheProvider,
      Provider<AppRepository> appRepositoryProvider) {
    this.module = module;
    this.bridgeProvider = bridgeProvider;
    this.gsonProvider = gsonProvider;
    this.cacheProvider = cacheProvider;
    this.appRepositoryProvider = appRepositoryProvider;
  }

  @Override
  public RealtimeNotifier get() {
    return provideLocalRepository(module, bridgeProvider.get(), gsonProvider.get(), cacheProvider.get(), appRepositoryProvider.get());
  }

  public static RepositoryProvider create(ApiModule module, Provider<MessagingService> bridgeProvider,
      Provider<Gson> gsonProvider, Provider<StartupRepository> cacheProvider,
      Provider<AppRepository> appRepositoryProvider) {
    return new RepositoryProvider(module, bridgeProvider, gsonProvider, cacheProvider, appRepositoryProvider);
  }

  /**
   * A null notifier from sessionRepository raises a NullPointerException through
   * checkNotNullFromProvides.
   */
  public static RealtimeNotifier provideLocalRepository(ApiModule instance, MessagingService bridge,
      Gson gson, StartupRepository cache, AppRepository appRepository) {
    RealtimeNotifier notifier = instance.sessionRepository(bridge, gson, cache, appRepository);
    Preconditions.checkNotNullFromProvides(notifier);
    return notifier;
  }
}
