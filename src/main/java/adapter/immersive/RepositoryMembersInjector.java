/*
 * Static helpers that set a PostPagerAdapter's appRepository, subscriptionRepository and
 * videoRepository fields from the given arguments. Each method touches only its own field, so they
 * work in any order, and a repeated call replaces the previous value.
 */
package adapter.immersive;

import app.subscription.SubscriptionRepository;
import app.client.core.data.source.repository.video.VideoRepository;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class RepositoryMembersInjector {
  public static void injectSetRepository(PostPagerAdapter instance, AppRepository repository) {
    instance.appRepository = repository;
  }

  public static void injectSetSession(PostPagerAdapter instance,
      SubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }

  public static void injectSetTracker(PostPagerAdapter instance, VideoRepository videoRepository) {
    instance.videoRepository = videoRepository;
  }
}
