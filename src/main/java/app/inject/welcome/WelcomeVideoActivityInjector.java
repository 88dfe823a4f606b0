/*
 * Injects a VideoCache into a WelcomeVideoActivity's videoCache field through Dagger's
 * MembersInjector. Unlike the other welcome injectors in this package it carries no NetworkUtils.
 * Its provider is read once each time injectMembers is called.
 */
package app.inject.welcome;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;
import uk.co.valroro.domain.welcome.WelcomeVideoActivity;

public final class WelcomeVideoActivityInjector
    implements dagger.MembersInjector<WelcomeVideoActivity>
{
  private final Provider<VideoCache> videoCacheProvider;

  public WelcomeVideoActivityInjector(Provider<VideoCache> videoCacheProvider) {
    this.videoCacheProvider = videoCacheProvider;
  }

  @Override
  public void injectMembers(WelcomeVideoActivity instance) {
    injectWelcomeVideoCache(instance, videoCacheProvider.get());
  }

  public static void injectWelcomeVideoCache(WelcomeVideoActivity instance, VideoCache videoCache)
  {
    instance.videoCache = videoCache;
  }
}
