package app.dialog2;

import app.subscription.SubscriptionRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

/**
 * Static setters for the DeepLinkNavigator repository fields.
 */
public final class ServiceInjector
    implements dagger.MembersInjector<DeepLinkNavigator> {
  public static void injectRepository(DeepLinkNavigator instance,
      AppRepository repository) {
    instance.appRepository = repository;
  }

  /**
   * Despite the name, this sets subscriptionRepository.
   */
  public static void injectSettings(DeepLinkNavigator instance,
      SubscriptionRepository settings) {
    instance.subscriptionRepository = settings;
  }
}
