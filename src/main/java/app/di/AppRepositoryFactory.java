/*
 * Produces an AppRepository from AppModule.createAppRepository, feeding it a Context, a
 * ConfigService and a CacheStatus. get fetches each of the three from its own provider, in that
 * order, just before calling the static provideAppRepository, so an exception from any provider
 * stops construction before the module is reached.
 */
package app.di;

import android.content.Context;

import app.api.cache.CacheStatus;
import app.api.config.ConfigService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AppRepositoryFactory implements Provider<AppRepository> {
  public final AppModule component;

  public final Provider<Context> contextProvider;

  public final Provider<ConfigService> dbProvider;

  public final Provider<CacheStatus> fileProvider;

  public AppRepositoryFactory(
      AppModule component,
      Provider<Context> contextProvider,
      Provider<ConfigService> dbProvider,
      Provider<CacheStatus> fileProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.dbProvider = dbProvider;
    this.fileProvider = fileProvider;
  }

  public static AppRepositoryFactory create(
      AppModule component,
      Provider<Context> contextProvider,
      Provider<ConfigService> dbProvider,
      Provider<CacheStatus> fileProvider) {
    return new AppRepositoryFactory(component, contextProvider, dbProvider, fileProvider);
  }

  public static AppRepository provideAppRepository(
      AppModule instance, Context context, ConfigService db, CacheStatus file) {
    // The module receives the arguments positionally as context, db, file, and their distinct
    // types let the compiler catch a swapped order.
    AppRepository repository = instance.createAppRepository(context, db, file);
    // A null repository becomes a NullPointerException here instead of being handed to consumers.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public AppRepository get() {
    return provideAppRepository(
        component, contextProvider.get(), dbProvider.get(), fileProvider.get());
  }
}
