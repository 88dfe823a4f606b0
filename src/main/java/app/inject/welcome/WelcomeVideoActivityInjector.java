package app.inject.welcome;

import uk.co.valroro.disciple.core.repository.video.cache.VideoCache;
import uk.co.valroro.domain.welcome.WelcomeVideoActivity;

/**
 * Writes the VideoCache into the activity's videoCache field; it is assigned, not created, here.
 */
public final class WelcomeVideoActivityInjector
    implements dagger.MembersInjector<WelcomeVideoActivity>
{
  public static void injectWelcomeVideoCache(WelcomeVideoActivity instance, VideoCache videoCache)
  {
    instance.videoCache = videoCache;
  }
}
