package app.di;

import j.b.b;

import m.a.a;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.precard.PrecardService;

/**
 * Provider of a PrecardService built through ApiModule from Retrofit.
 */
public final class PrecardServiceFactory implements a<PrecardService> {
  public final ApiModule module;

  public final a<Retrofit> retrofitProvider;

  public PrecardServiceFactory(ApiModule module, a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PrecardService get() {
    // Retrofit is fetched on every call, so a new service object is built each time.
    return proxyPrecardService(module, retrofitProvider.get());
  }

  public static PrecardServiceFactory create(
      ApiModule module, a<Retrofit> retrofitProvider) {
    return new PrecardServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#precardService(Retrofit)}. */
  public static PrecardService proxyPrecardService(ApiModule instance, Retrofit retrofit) {
    PrecardService service = instance.precardService(retrofit);
    // The service is passed to this call before it is returned unchanged.
    b.c(service);
    return service;
  }
}
