/*
 * Dagger-style provider that yields a MediaButtonController by delegating to
 * AppModule.createRemoteControl with the Application taken from the injected provider, failing
 * with a NullPointerException if the module returns null.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import v.a.a.i.a0.playback.MediaButtonController;

public final class AnalyticsFactory implements Provider<MediaButtonController> {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  public AnalyticsFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MediaButtonController get() {
    // Each call fetches the Application anew and builds a fresh controller, because
    // createRemoteControl returns a new wrapper every time.
    return proxyAnalytics(module, applicationProvider.get());
  }

  /** Proxies {@link AppModule#createRemoteControl(Application)}. */
  public static MediaButtonController proxyAnalytics(
      AppModule instance, Application application) {
    MediaButtonController controller = instance.createRemoteControl(application);
    Preconditions.checkNotNullFromProvides(controller);
    return controller;
  }
}
