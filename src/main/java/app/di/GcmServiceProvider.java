package app.di;

import j.b.b;

import m.a.a;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.gcm.GcmService;

/**
 * Builds a GcmService from ApiModule and the Retrofit taken from retrofitProvider.
 */
public final class GcmServiceProvider implements a<GcmService> {
  public final ApiModule module;
  public final a<Retrofit> retrofitProvider;

  public GcmServiceProvider(ApiModule module, a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GcmService get() {
    return provideGcmService(module, retrofitProvider.get());
  }

  public static GcmServiceProvider create(ApiModule module, a<Retrofit> retrofitProvider) {
    return new GcmServiceProvider(module, retrofitProvider);
  }

  /**
   * Static so callers can build the service straight from a module and a Retrofit.
   */
  public static GcmService provideGcmService(ApiModule instance, Retrofit retrofit) {
    GcmService service = instance.gcmService(retrofit);
    b.c(service);
    return service;
  }
}
