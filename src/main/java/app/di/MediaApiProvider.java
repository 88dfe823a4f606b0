package app.di;

import j.b.b;

import m.a.a;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.android.client.data.core.service.activities.ActivitiesDataSource;

/**
 * Builds an ActivitiesDataSource through ApiModule.activitiesService.
 */
public final class MediaApiProvider implements a<ActivitiesDataSource> {
  public final ApiModule module;
  public final a<Retrofit> retrofitProvider;

  public MediaApiProvider(ApiModule module, a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivitiesDataSource get() {
    return provideMediaApi(module, retrofitProvider.get());
  }

  public static MediaApiProvider create(ApiModule module, a<Retrofit> retrofitProvider) {
    return new MediaApiProvider(module, retrofitProvider);
  }

  /**
   * Static so callers can build the data source straight from a module and a Retrofit.
   */
  public static ActivitiesDataSource provideMediaApi(ApiModule instance, Retrofit retrofit) {
    ActivitiesDataSource dataSource = instance.activitiesService(retrofit);
    b.c(dataSource);
    return dataSource;
  }
}
