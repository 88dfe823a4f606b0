package app.inject.video;

import app.analytics.events.AnalyticsEvents;
import posts.cache.PostCache;
import app.client.core.data.source.repository.video.VideoRepository;
import uk.co.valroro.domain.video.VideoPlayerFragment2;

/**
 * Injector for VideoPlayerFragment2. The method names differ from the fields they set, so the
 * parameter type is what tells them apart.
 */
public final class VideoPlayerFragment2Injector implements dagger.MembersInjector<VideoPlayerFragment2> {
  public static void injectPlayerController(VideoPlayerFragment2 instance, AnalyticsEvents analyticsEvents) {
    instance.analyticsEvents = analyticsEvents;
  }

  /**
   * Sets postCache, despite the view model name.
   */
  public static void injectVideoViewModel(VideoPlayerFragment2 instance, PostCache postCache) {
    instance.postCache = postCache;
  }

  public static void injectVideoNavigator(VideoPlayerFragment2 instance, VideoRepository videoRepository) {
    instance.videoRepository = videoRepository;
  }
}
