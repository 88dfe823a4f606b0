package app.di;

import uk.co.valroro.disciple.core.service.settings.SettingsService;
import app.client.core.data.source.repository.video.VideoRepository;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

public final class PlayerFactory {

  /**
   * Builds a VideoRepository from the SettingsService passed as videoService.
   */
  public static VideoRepository providePlayer(ApiModule module, SettingsService videoService) {
    VideoRepository videoRepository = module.videoRepository(videoService);
    // The repository goes through b.c before it is returned.
    Preconditions.checkNotNullFromProvides(videoRepository);
    return videoRepository;
  }
}
