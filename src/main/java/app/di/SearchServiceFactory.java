/*
 * Supplies a MusicRepository by passing a MusicService2 to ApiModule.musicRepository. Unlike the
 * Retrofit-based factories here, its provider yields a ready service. get resolves that provider
 * on each call and delegates to the static provideSearchService.
 */
package app.di;

import app.api.music.MusicService2;
import app.music.MusicRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class SearchServiceFactory implements Provider<MusicRepository> {
  public final ApiModule module;
  public final Provider<MusicService2> retrofitProvider;

  public SearchServiceFactory(ApiModule module, Provider<MusicService2> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static SearchServiceFactory create(ApiModule module,
      Provider<MusicService2> retrofitProvider) {
    return new SearchServiceFactory(module, retrofitProvider);
  }

  @Override
  public MusicRepository get() {
    return provideSearchService(module, retrofitProvider.get());
  }

  public static MusicRepository provideSearchService(ApiModule module,
      MusicService2 musicService) {
    MusicRepository musicRepository = module.musicRepository(musicService);
    // A null from the module becomes a NullPointerException rather than a null result.
    Preconditions.checkNotNullFromProvides(musicRepository);
    return musicRepository;
  }
}
