/*
 * Sets two fields on a DeepLinkNavigator from providers, appRepository and subscriptionRepository.
 * injectMembers takes one value from each provider per call, the repository first. Each static
 * method can also set its field on its own.
 */
package app.dialog2;

import javax.inject.Provider;

import app.subscription.SubscriptionRepository;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class ServiceInjector
    implements dagger.MembersInjector<DeepLinkNavigator> {
  private final Provider<AppRepository> repositoryProvider;

  /**
   * Supplies the subscriptionRepository field.
   */
  private final Provider<SubscriptionRepository> settingsProvider;

  public ServiceInjector(Provider<AppRepository> repositoryProvider, Provider<SubscriptionRepository> settingsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(DeepLinkNavigator instance) {
    injectRepository(instance, repositoryProvider.get());
    injectSettings(instance, settingsProvider.get());
  }

  public static void injectRepository(DeepLinkNavigator instance,
      AppRepository repository) {
    instance.appRepository = repository;
  }

  public static void injectSettings(DeepLinkNavigator instance,
      SubscriptionRepository settings) {
    instance.subscriptionRepository = settings;
  }
}
