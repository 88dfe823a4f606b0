/*
 * Provides a PrecardService by passing the Retrofit from retrofitProvider to
 * ApiModule.precardService; each get resolves Retrofit anew and calls the static proxy, which
 * throws NullPointerException rather than returning null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.service.precard.PrecardService;

public final class PrecardServiceFactory implements Provider<PrecardService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public PrecardServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PrecardService get() {
    return proxyPrecardService(module, retrofitProvider.get());
  }

  public static PrecardServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    // Equivalent to calling the constructor; PreviewCardRepositoryFactory takes a
    // Provider<PrecardService>, which an instance of this class can satisfy.
    return new PrecardServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#precardService(Retrofit)}. */
  public static PrecardService proxyPrecardService(ApiModule instance, Retrofit retrofit) {
    PrecardService service = instance.precardService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
