package app.di;

import i.f.a.f_2;

import j.b.b;

import javax.inject.Provider;

/**
 * Supplies the f_2 value that AppModule's createProxyServer returns.
 */
public final class DatabaseFactory implements Provider<f_2> {
  public final AppModule component;

  public DatabaseFactory(AppModule component) {
    this.component = component;
  }

  public static DatabaseFactory create(AppModule component) {
    return new DatabaseFactory(component);
  }

  @Override
  public f_2 get() {
    // Each call asks the module again, so no result is kept here.
    return provideDatabase(component);
  }

  public static f_2 provideDatabase(AppModule component) {
    f_2 proxyServer = component.createProxyServer();
    // The value goes through b.c before it is returned.
    b.c(proxyServer);
    return proxyServer;
  }
}
