/*
 * Yields an InviteTracker by calling AppModule.createEventBridge with the Application from an
 * injected provider. get reads the Application each time and defers to the static
 * provideInviteTracker, which rejects a null result with a NullPointerException.
 */
package app.di;

import android.app.Application;

import app.analytics.events.InviteTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationStoreFactory implements Provider<InviteTracker> {
  public final AppModule component;

  public final Provider<Application> applicationProvider;

  public ApplicationStoreFactory(
      AppModule component, Provider<Application> applicationProvider) {
    this.component = component;
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationStoreFactory create(
      AppModule component, Provider<Application> applicationProvider) {
    return new ApplicationStoreFactory(component, applicationProvider);
  }

  public static InviteTracker provideInviteTracker(
      AppModule instance, Application application) {
    InviteTracker tracker = instance.createEventBridge(application);
    Preconditions.checkNotNullFromProvides(tracker);
    return tracker;
  }

  @Override
  public InviteTracker get() {
    // The Application provider is queried on every get call, and nothing is stored between calls,
    // so each call reaches createEventBridge again.
    return provideInviteTracker(component, applicationProvider.get());
  }
}
