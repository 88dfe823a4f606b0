package app.di;

import j.b.b;

import m.a.a;

import app.api.config.ConfigService;

import app.android.client.data.core.repository.prefs.Prefs;

/**
 * Builds Prefs through AppModule.createPrefs. The field networkProvider supplies a ConfigService.
 */
public final class ConnectionProvider implements a<Prefs> {
  public final AppModule appComponent;
  public final a<ConfigService> networkProvider;

  public ConnectionProvider(AppModule appComponent, a<ConfigService> networkProvider) {
    this.appComponent = appComponent;
    this.networkProvider = networkProvider;
  }

  @Override
  public Prefs get() {
    return provideConnection(appComponent, networkProvider.get());
  }

  public static ConnectionProvider create(AppModule appComponent,
      a<ConfigService> networkProvider) {
    return new ConnectionProvider(appComponent, networkProvider);
  }

  /**
   * Static so callers can build Prefs straight from a module and a ConfigService.
   */
  public static Prefs provideConnection(AppModule instance, ConfigService network) {
    Prefs prefs = instance.createPrefs(network);
    b.c(prefs);
    return prefs;
  }
}
