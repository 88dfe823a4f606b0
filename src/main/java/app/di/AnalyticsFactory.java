package app.di;

import android.app.Application;

import j.b.b;

import m.a.a;

import v.a.a.i.a0.playback.MediaButtonController;

/**
 * Provider of the MediaButtonController from AppModule.createRemoteControl.
 */
public final class AnalyticsFactory implements a<MediaButtonController> {
  public final AppModule module;

  public final a<Application> applicationProvider;

  public AnalyticsFactory(AppModule module, a<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public MediaButtonController get() {
    // The Application is fetched on every call, and each call wraps a new AudioManager lookup.
    return proxyAnalytics(module, applicationProvider.get());
  }

  /** Proxies {@link AppModule#createRemoteControl(Application)}. */
  public static MediaButtonController proxyAnalytics(
      AppModule instance, Application application) {
    MediaButtonController controller = instance.createRemoteControl(application);
    // The controller passes through this call before it is returned.
    b.c(controller);
    return controller;
  }
}
