/*
 * Supplies the LocationTracker by passing the Application to AppModule.createConnectivity on each
 * get call.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.location.LocationTracker;

public final class AppCoreProvider implements Provider<LocationTracker> {
  /**
   * Held under the name appComponent, this is the AppModule whose createConnectivity method builds
   * the tracker.
   */
  public final AppModule appComponent;
  public final Provider<Application> applicationProvider;

  public AppCoreProvider(AppModule appComponent, Provider<Application> applicationProvider) {
    this.appComponent = appComponent;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocationTracker get() {
    return provideAppCore(appComponent, applicationProvider.get());
  }

  public static AppCoreProvider create(AppModule appComponent,
      Provider<Application> applicationProvider) {
    return new AppCoreProvider(appComponent, applicationProvider);
  }

  /**
   * A null tracker from the module becomes a NullPointerException through checkNotNullFromProvides
   * rather than being returned.
   */
  public static LocationTracker provideAppCore(AppModule instance, Application application) {
    LocationTracker tracker = instance.createConnectivity(application);
    Preconditions.checkNotNullFromProvides(tracker);
    return tracker;
  }
}
