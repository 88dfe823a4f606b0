package app.inject.video;

import app.client.core.data.source.repository.video.VideoRepository;
import uk.co.valroro.domain.video.MediaViewActivity2;

/**
 * Sets the single videoRepository field of MediaViewActivity2.
 */
public final class MediaViewActivity2Injector implements dagger.MembersInjector<MediaViewActivity2> {
  public static void injectVideoNavigator(MediaViewActivity2 instance, VideoRepository videoRepository) {
    instance.videoRepository = videoRepository;
  }
}
