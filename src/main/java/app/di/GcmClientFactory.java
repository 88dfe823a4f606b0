/*
 * Provides a GcmRegistrar by passing a DiscipleApplication and a GcmRepository to
 * ApiModule.gcmNotifier. get resolves the application first and the repository second, then calls
 * the static provideGcmRegistrar, which code already holding both objects can call without
 * providers. A null from gcmNotifier is turned into a NullPointerException before it can be
 * injected.
 */
package app.di;

import app.gcm.GcmRegistrar;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;

public final class GcmClientFactory implements Provider<GcmRegistrar> {
  public final ApiModule module;

  public final Provider<DiscipleApplication> applicationProvider;

  public final Provider<GcmRepository> gcmRepositoryProvider;

  public GcmClientFactory(
      ApiModule module,
      Provider<DiscipleApplication> applicationProvider,
      Provider<GcmRepository> gcmRepositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.gcmRepositoryProvider = gcmRepositoryProvider;
  }

  public static GcmClientFactory create(
      ApiModule module,
      Provider<DiscipleApplication> applicationProvider,
      Provider<GcmRepository> gcmRepositoryProvider) {
    return new GcmClientFactory(module, applicationProvider, gcmRepositoryProvider);
  }

  public static GcmRegistrar provideGcmRegistrar(
      ApiModule instance, DiscipleApplication application, GcmRepository gcmRepository) {
    GcmRegistrar registrar = instance.gcmNotifier(application, gcmRepository);
    Preconditions.checkNotNullFromProvides(registrar);
    return registrar;
  }

  @Override
  public GcmRegistrar get() {
    // Both providers are queried on every call, so how they are bound decides whether the same
    // application and repository objects are reused.
    return provideGcmRegistrar(
        module, applicationProvider.get(), gcmRepositoryProvider.get());
  }
}
