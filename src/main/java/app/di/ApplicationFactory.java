package app.di;

import android.app.Application;

import j.b.b;

import m.a.a;

/**
 * Provides the Application that AppModule already holds.
 */
public final class ApplicationFactory implements a<Application> {
  public final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return proxyProvideApplication(module);
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }

  /** Proxies {@link AppModule#provideApplication()}. */
  public static Application proxyProvideApplication(AppModule instance) {
    // This is always the same DiscipleApplication stored in the module.
    Application application = instance.provideApplication();
    // The instance passes through this call before it is returned.
    b.c(application);
    return application;
  }
}
