/*
 * get asks retrofitProvider for a Retrofit on every call and delegates to the static
 * provideSettingsService, which callers can also use directly. The factory caches nothing, so each
 * get invokes the module again.
 */
package app.di;

import app.api.video.VideoService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

/**
 * Supplies the VideoService that ApiModule's videoService builds from a Retrofit instance.
 */
public final class SettingsServiceFactory implements Provider<VideoService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public SettingsServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static SettingsServiceFactory create(ApiModule module,  Provider<Retrofit> retrofitProvider) {
    return new SettingsServiceFactory(module, retrofitProvider);
  }

  @Override
  public VideoService get() {
    return provideSettingsService(module, retrofitProvider.get());
  }

  public static VideoService provideSettingsService(ApiModule module, Retrofit retrofit) {
    VideoService settingsService = module.videoService(retrofit);
    // If videoService returns null this throws NullPointerException, so the method never yields
    // null.
    Preconditions.checkNotNullFromProvides(settingsService);
    return settingsService;
  }
}
