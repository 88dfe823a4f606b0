/*
 * Supplies the ActivitiesRepository by combining the Application and the ActivitiesDataSource
 * through ApiModule.activityRepository. Each get resolves both providers and calls the module
 * again, since this class caches nothing.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.notification.archive.ActivitiesRepository;

import uk.co.valroro.application.ApiModule;

import app.android.client.data.core.service.activities.ActivitiesDataSource;

public final class AnalyticsProvider implements Provider<ActivitiesRepository> {
  public final ApiModule module;
  public final Provider<Application> applicationProvider;
  /**
   * Supplies the ActivitiesDataSource, passed to activityRepository as its second argument.
   */
  public final Provider<ActivitiesDataSource> trackerProvider;

  public AnalyticsProvider(ApiModule module, Provider<Application> applicationProvider,
      Provider<ActivitiesDataSource> trackerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ActivitiesRepository get() {
    return provideAnalytics(module, applicationProvider.get(), trackerProvider.get());
  }

  public static AnalyticsProvider create(ApiModule module,
      Provider<Application> applicationProvider, Provider<ActivitiesDataSource> trackerProvider) {
    return new AnalyticsProvider(module, applicationProvider, trackerProvider);
  }

  /**
   * Shared by get and by direct callers; a null repository from the module raises a
   * NullPointerException through checkNotNullFromProvides.
   */
  public static ActivitiesRepository provideAnalytics(ApiModule instance, Application application,
      ActivitiesDataSource tracker) {
    ActivitiesRepository repository = instance.activityRepository(application, tracker);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
