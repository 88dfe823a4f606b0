/*
 * Provides the Application held by AppModule through the static proxy, so a null from
 * provideApplication fails immediately with NullPointerException.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationFactory implements Provider<Application> {
  public final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    // No other providers are needed, so create takes only the module.
    return proxyProvideApplication(module);
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }

  /** Proxies {@link AppModule#provideApplication()}. */
  public static Application proxyProvideApplication(AppModule instance) {
    Application application = instance.provideApplication();
    Preconditions.checkNotNullFromProvides(application);
    return application;
  }
}
