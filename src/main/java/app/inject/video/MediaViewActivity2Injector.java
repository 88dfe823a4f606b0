/*
 * Gives a MediaViewActivity2 its VideoRepository: injectMembers fetches one from the provider on
 * each call, and the static setter writes it into videoRepository. That field must be public,
 * since the activity lives in another package.
 */
package app.inject.video;

import javax.inject.Provider;

import app.client.core.data.source.repository.video.VideoRepository;
import uk.co.valroro.domain.video.MediaViewActivity2;

public final class MediaViewActivity2Injector implements dagger.MembersInjector<MediaViewActivity2> {
  private final Provider<VideoRepository> videoRepositoryProvider;

  public MediaViewActivity2Injector(Provider<VideoRepository> videoRepositoryProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
  }

  @Override
  public void injectMembers(MediaViewActivity2 instance) {
    injectVideoNavigator(instance, videoRepositoryProvider.get());
  }

  public static void injectVideoNavigator(MediaViewActivity2 instance, VideoRepository videoRepository) {
    instance.videoRepository = videoRepository;
  }
}
