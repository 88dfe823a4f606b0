/*
 * Supplies Prefs by passing the ConfigService to AppModule.createPrefs; the config service is
 * resolved on each get.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.api.config.ConfigService;

import app.prefs.Prefs;

public final class ConnectionProvider implements Provider<Prefs> {
  public final AppModule appComponent;
  /**
   * Supplies the ConfigService handed to createPrefs.
   */
  public final Provider<ConfigService> networkProvider;

  public ConnectionProvider(AppModule appComponent, Provider<ConfigService> networkProvider) {
    this.appComponent = appComponent;
    this.networkProvider = networkProvider;
  }

  @Override
  public Prefs get() {
    return provideConnection(appComponent, networkProvider.get());
  }

  public static ConnectionProvider create(AppModule appComponent,
      Provider<ConfigService> networkProvider) {
    return new ConnectionProvider(appComponent, networkProvider);
  }

  /**
   * A null Prefs from the module raises a NullPointerException through checkNotNullFromProvides.
   */
  public static Prefs provideConnection(AppModule instance, ConfigService network) {
    Prefs prefs = instance.createPrefs(network);
    Preconditions.checkNotNullFromProvides(prefs);
    return prefs;
  }
}
