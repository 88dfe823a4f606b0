/*
 * Supplies a VideoPlayerFragment2 with analytics events, a post cache and a video repository.
 * injectMembers fetches one value from each provider per call, in constructor order, and each
 * static setter writes one field. The fragment is in another package, so those fields must be
 * public.
 */
package app.inject.video;

import javax.inject.Provider;

import app.analytics.events.AnalyticsEvents;
import posts.cache.PostCache;
import app.client.core.data.source.repository.video.VideoRepository;
import uk.co.valroro.domain.video.VideoPlayerFragment2;

public final class VideoPlayerFragment2Injector implements dagger.MembersInjector<VideoPlayerFragment2> {
  private final Provider<AnalyticsEvents> analyticsEventsProvider;

  private final Provider<PostCache> postCacheProvider;

  private final Provider<VideoRepository> videoRepositoryProvider;

  public VideoPlayerFragment2Injector(Provider<AnalyticsEvents> analyticsEventsProvider, Provider<PostCache> postCacheProvider, Provider<VideoRepository> videoRepositoryProvider) {
    this.analyticsEventsProvider = analyticsEventsProvider;
    this.postCacheProvider = postCacheProvider;
    this.videoRepositoryProvider = videoRepositoryProvider;
  }

  @Override
  public void injectMembers(VideoPlayerFragment2 instance) {
    injectPlayerController(instance, analyticsEventsProvider.get());
    injectVideoViewModel(instance, postCacheProvider.get());
    injectVideoNavigator(instance, videoRepositoryProvider.get());
  }

  /**
   * Writes postTracker, the same field name that ArchiveFolderFragmentInjector and
   * NotificationSettingsFragmentInjector use for AnalyticsEvents.
   */
  public static void injectPlayerController(VideoPlayerFragment2 instance, AnalyticsEvents analyticsEvents) {
    instance.postTracker = analyticsEvents;
  }

  /**
   * Sets relatedVideoRepository, despite the view model name.
   */
  public static void injectVideoViewModel(VideoPlayerFragment2 instance, PostCache postCache) {
    instance.relatedVideoRepository = postCache;
  }

  /**
   * Writes videoRepository; MediaViewActivity2Injector uses the same setter name and field name
   * for its VideoRepository.
   */
  public static void injectVideoNavigator(VideoPlayerFragment2 instance, VideoRepository videoRepository) {
    instance.videoRepository = videoRepository;
  }
}
