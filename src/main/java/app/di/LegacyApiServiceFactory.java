/*
 * Produces a MusicService2 by giving a Retrofit instance to ApiModule.musicService. get draws a
 * Retrofit from its provider each time and goes through the static provideMusicService, so the
 * module method runs once per get call.
 */
package app.di;

import app.api.music.MusicService2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class LegacyApiServiceFactory implements Provider<MusicService2> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public LegacyApiServiceFactory(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static LegacyApiServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new LegacyApiServiceFactory(module, retrofitProvider);
  }

  public static MusicService2 provideMusicService(
      ApiModule instance, Retrofit retrofit) {
    MusicService2 service = instance.musicService(retrofit);
    // A null service is refused here with a NullPointerException.
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }

  @Override
  public MusicService2 get() {
    return provideMusicService(module, retrofitProvider.get());
  }
}
