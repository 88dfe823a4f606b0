/*
 * Supplies the GcmRepository by wrapping the GcmService, resolved through gcmServiceProvider on
 * each get, with ApiModule.gcmRepository.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;
import uk.co.valroro.disciple.core.service.gcm.GcmService;

public final class GcmRepositoryProvider implements Provider<GcmRepository> {
  public final ApiModule module;
  /**
   * Supplies the GcmService the repository is built on.
   */
  public final Provider<GcmService> gcmServiceProvider;

  public GcmRepositoryProvider(ApiModule module, Provider<GcmService> gcmServiceProvider) {
    this.module = module;
    this.gcmServiceProvider = gcmServiceProvider;
  }

  @Override
  public GcmRepository get() {
    return provideGcmRepository(module, gcmServiceProvider.get());
  }

  public static GcmRepositoryProvider create(ApiModule module,
      Provider<GcmService> gcmServiceProvider) {
    return new GcmRepositoryProvider(module, gcmServiceProvider);
  }

  /**
   * Passes the resolved service straight to the module; a null repository makes
   * checkNotNullFromProvides throw a NullPointerException.
   */
  public static GcmRepository provideGcmRepository(ApiModule instance, GcmService gcmService) {
    GcmRepository repository = instance.gcmRepository(gcmService);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
