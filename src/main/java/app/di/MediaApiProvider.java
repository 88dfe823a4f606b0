/*
 * Supplies the ActivitiesDataSource by passing a Retrofit instance to ApiModule.activitiesService;
 * the Retrofit provider is resolved anew on each get.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.android.client.data.core.service.activities.ActivitiesDataSource;

public final class MediaApiProvider implements Provider<ActivitiesDataSource> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public MediaApiProvider(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivitiesDataSource get() {
    return provideMediaApi(module, retrofitProvider.get());
  }

  public static MediaApiProvider create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new MediaApiProvider(module, retrofitProvider);
  }

  /**
   * Builds the data source with the module's activitiesService method; a null result throws a
   * NullPointerException from checkNotNullFromProvides.
   */
  public static ActivitiesDataSource provideMediaApi(ApiModule instance, Retrofit retrofit) {
    ActivitiesDataSource dataSource = instance.activitiesService(retrofit);
    Preconditions.checkNotNullFromProvides(dataSource);
    return dataSource;
  }
}
