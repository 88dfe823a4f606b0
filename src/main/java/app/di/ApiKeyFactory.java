/*
 * Supplies a String obtained from ApiModule.getAppIdentifier for the Application resolved from
 * applicationProvider; get and the static proxy share one path, and the proxy rejects a null
 * result through Preconditions.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class ApiKeyFactory implements Provider<String> {
  public final ApiModule module;

  public final Provider<Application> applicationProvider;

  public ApiKeyFactory(ApiModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public String get() {
    // The Application is resolved on every call, so no value is cached in this factory.
    return proxyGetAppIdentifier(module, applicationProvider.get());
  }

  public static ApiKeyFactory create(
      ApiModule module, Provider<Application> applicationProvider) {
    return new ApiKeyFactory(module, applicationProvider);
  }

  /** Proxies {@link ApiModule#getAppIdentifier(Application)}. */
  public static String proxyGetAppIdentifier(ApiModule instance, Application application) {
    String identifier = instance.getAppIdentifier(application);
    Preconditions.checkNotNullFromProvides(identifier);
    return identifier;
  }
}
