/*
 * Static helpers that fill the four collaborator fields of a VerticalPostContentAdapter.WebHolder:
 * an AppRepository, a DeepLinkExecutor, an AnalyticsEvents tracker and a SubscriptionRepository.
 * Each method writes only its own field, so the calls can run in any order. Each is a plain
 * assignment that replaces any earlier value without a null check.
 */
package adapter.immersive;

import app.subscription.SubscriptionRepository;
import app.analytics.events.AnalyticsEvents;

import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class DeepLinkMembersInjector {
  public static void injectSetRepository(VerticalPostContentAdapter.WebHolder instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectSetDeepLinkExecutor(VerticalPostContentAdapter.WebHolder instance, DeepLinkExecutor deepLinkExecutor) {
    instance.deepLinkExecutor = deepLinkExecutor;
  }

  public static void injectSetNavigator(VerticalPostContentAdapter.WebHolder instance, AnalyticsEvents pnEventTracker) {
    instance.pnEventTracker = pnEventTracker;
  }

  public static void injectSetSession(VerticalPostContentAdapter.WebHolder instance,
      SubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
