/*
 * Static helpers that fill the appRepository and subscriptionRepository fields of a
 * VerticalPostContentAdapter.PaywallHolder. Each call overwrites its field with the value passed,
 * including null, and does nothing else.
 */
package adapter.immersive;

import app.subscription.SubscriptionRepository;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class BuilderMembersInjector {
  public static void injectSetRepository(VerticalPostContentAdapter.PaywallHolder instance,
      AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectSetSession(VerticalPostContentAdapter.PaywallHolder instance,
      SubscriptionRepository subscriptionRepository) {
    instance.subscriptionRepository = subscriptionRepository;
  }
}
