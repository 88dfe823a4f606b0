/*
 * Supplies the GiphyService by handing the resolved Retrofit instance to ApiModule.giphyService,
 * with nothing cached in this class.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.api.giphy.GiphyService;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class MediaRepositoryProvider implements Provider<GiphyService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public MediaRepositoryProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GiphyService get() {
    return provideMediaRepository(module, retrofitProvider.get());
  }

  public static MediaRepositoryProvider create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MediaRepositoryProvider(module, retrofitProvider);
  }

  /**
   * Returns the module's GiphyService only when it is non-null; otherwise checkNotNullFromProvides
   * throws a NullPointerException.
   */
  public static GiphyService provideMediaRepository(ApiModule instance, Retrofit retrofit) {
    GiphyService service = instance.giphyService(retrofit);
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
