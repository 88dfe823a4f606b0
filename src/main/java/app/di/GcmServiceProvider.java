/*
 * Supplies the GcmService by handing the resolved Retrofit instance to ApiModule.gcmService on
 * each get call.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.gcm.GcmService;

public final class GcmServiceProvider implements Provider<GcmService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public GcmServiceProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GcmService get() {
    return provideGcmService(module, retrofitProvider.get());
  }

  public static GcmServiceProvider create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new GcmServiceProvider(module, retrofitProvider);
  }

  /**
   * Throws a NullPointerException through checkNotNullFromProvides if gcmService returns null.
   */
  public static GcmService provideGcmService(ApiModule instance, Retrofit retrofit) {
    GcmService service = instance.gcmService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
