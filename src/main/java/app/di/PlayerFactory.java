/*
 * Stateless helper that wraps a VideoService in a VideoRepository through
 * ApiModule.videoRepository. It has no provider of its own, so callers must supply the
 * VideoService.
 */
package app.di;

import app.api.video.VideoService;
import app.client.core.data.source.repository.video.VideoRepository;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class PlayerFactory {

  /**
   * Builds a VideoRepository from the VideoService passed in.
   */
  public static VideoRepository providePlayer(ApiModule module, VideoService videoService) {
    VideoRepository videoRepository = module.videoRepository(videoService);
    // Throws NullPointerException instead of returning a null repository.
    Preconditions.checkNotNullFromProvides(videoRepository);
    return videoRepository;
  }
}
