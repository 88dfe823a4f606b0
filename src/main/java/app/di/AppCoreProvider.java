package app.di;

import android.app.Application;

import j.b.b;

import m.a.a;

import app.location.LocationTracker;

/**
 * Builds a LocationTracker through AppModule.createConnectivity, despite the provider's name.
 */
public final class AppCoreProvider implements a<LocationTracker> {
  public final AppModule appComponent;
  public final a<Application> applicationProvider;

  public AppCoreProvider(AppModule appComponent, a<Application> applicationProvider) {
    this.appComponent = appComponent;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocationTracker get() {
    return provideAppCore(appComponent, applicationProvider.get());
  }

  public static AppCoreProvider create(AppModule appComponent,
      a<Application> applicationProvider) {
    return new AppCoreProvider(appComponent, applicationProvider);
  }

  /**
   * Static so callers can build the tracker straight from a module and an Application.
   */
  public static LocationTracker provideAppCore(AppModule instance, Application application) {
    LocationTracker tracker = instance.createConnectivity(application);
    b.c(tracker);
    return tracker;
  }
}
