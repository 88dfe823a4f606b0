/*
 * Provides an ExceptionReportingBase from AppModule.createSettings, which builds a new instance
 * with no dependencies on each call; the proxy throws NullPointerException for null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsFactory implements Provider<ExceptionReportingBase> {
  public final AppModule module;

  public SettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ExceptionReportingBase get() {
    return proxyCreateSettings(module);
  }

  /**
   * Only the module is needed, since createSettings takes no arguments.
   */
  public static SettingsFactory create(AppModule module) {
    return new SettingsFactory(module);
  }

  /** Proxies {@link AppModule#createSettings()}. */
  public static ExceptionReportingBase proxyCreateSettings(AppModule instance) {
    ExceptionReportingBase settings = instance.createSettings();
    Preconditions.checkNotNullFromProvides(settings);
    return settings;
  }
}
