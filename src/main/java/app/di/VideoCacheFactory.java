/*
 * Supplies a VideoCache that AppModule.createVideoCache builds on top of an HttpProxyCacheServer.
 * get first resolves fileProvider to obtain the server, then delegates to the static
 * provideVideoCache, so a server must be obtainable before any VideoCache is made.
 */
package app.di;

import com.danikula.videocache.HttpProxyCacheServer;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;

public final class VideoCacheFactory implements Provider<VideoCache> {
  public final AppModule component;
  public final Provider<HttpProxyCacheServer> fileProvider;

  public VideoCacheFactory(AppModule component, Provider<HttpProxyCacheServer> fileProvider) {
    this.component = component;
    this.fileProvider = fileProvider;
  }

  public static VideoCacheFactory create(AppModule component, Provider<HttpProxyCacheServer> fileProvider) {
    return new VideoCacheFactory(component, fileProvider);
  }

  @Override
  public VideoCache get() {
    return provideVideoCache(component, fileProvider.get());
  }

  public static VideoCache provideVideoCache(AppModule component, HttpProxyCacheServer appCacheFile) {
    VideoCache videoCache = component.createVideoCache(appCacheFile);
    // A null VideoCache from the module throws NullPointerException here instead of being
    // returned.
    Preconditions.checkNotNullFromProvides(videoCache);
    return videoCache;
  }
}
