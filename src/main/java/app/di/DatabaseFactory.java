/*
 * Provides an HttpProxyCacheServer from AppModule.createProxyServer. The factory holds no cached
 * server and calls the module again on every get.
 */
package app.di;

import com.danikula.videocache.HttpProxyCacheServer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseFactory implements Provider<HttpProxyCacheServer> {
  public final AppModule component;

  public DatabaseFactory(AppModule component) {
    this.component = component;
  }

  public static DatabaseFactory create(AppModule component) {
    return new DatabaseFactory(component);
  }

  @Override
  public HttpProxyCacheServer get() {
    return provideDatabase(component);
  }

  public static HttpProxyCacheServer provideDatabase(AppModule component) {
    HttpProxyCacheServer proxyServer = component.createProxyServer();
    // A null server from the module triggers a NullPointerException here instead of being
    // returned.
    Preconditions.checkNotNullFromProvides(proxyServer);
    return proxyServer;
  }
}
