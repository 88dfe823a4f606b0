/*
 * Supplies a PubNubFactory built by ApiModule.pubNubFactory from two dependencies: an
 * AppRepository and a PubNubRepository, the latter from dataSourceProvider. get resolves both
 * providers in that order on every call, and the static proxy then forwards them and rejects a
 * null result. Because Java evaluates arguments left to right, a failure in the first provider
 * means the second is never resolved.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.chat.PubNubFactory;
import app.disciple.client.data.core.repository.pubnub.PubNubRepository;

public final class DataSourceFactory implements Provider<PubNubFactory> {
  public final ApiModule module;

  public final Provider<AppRepository> appRepositoryProvider;

  public final Provider<PubNubRepository> dataSourceProvider;

  public DataSourceFactory(
      ApiModule module,
      Provider<AppRepository> appRepositoryProvider,
      Provider<PubNubRepository> dataSourceProvider) {
    this.module = module;
    this.appRepositoryProvider = appRepositoryProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public PubNubFactory get() {
    return proxyPubNubFactory(module, appRepositoryProvider.get(), dataSourceProvider.get());
  }

  public static DataSourceFactory create(
      ApiModule module,
      Provider<AppRepository> appRepositoryProvider,
      Provider<PubNubRepository> dataSourceProvider) {
    return new DataSourceFactory(module, appRepositoryProvider, dataSourceProvider);
  }

  /** Proxies {@link ApiModule#pubNubFactory(AppRepository, PubNubRepository)}. */
  public static PubNubFactory proxyPubNubFactory(
      ApiModule instance, AppRepository appRepository, PubNubRepository dataSource) {
    PubNubFactory factory = instance.pubNubFactory(appRepository, dataSource);
    // Throws NullPointerException on a null factory, so dependents fail at wiring time.
    Preconditions.checkNotNullFromProvides(factory);
    return factory;
  }
}
