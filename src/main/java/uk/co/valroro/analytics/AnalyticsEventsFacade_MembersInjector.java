/*
 * Dagger members injector that fills an already created AnalyticsEventsFacade. It takes one value
 * from each of two providers and writes them straight into the instance's fields.
 */
package uk.co.valroro.analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.api.config.ConfigService;

import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class AnalyticsEventsFacade_MembersInjector implements MembersInjector<AnalyticsEventsFacade> {
  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<ConfigService> configurationServiceProvider;

  public AnalyticsEventsFacade_MembersInjector(Provider<AppRepository> appRepositoryProvider, Provider<ConfigService> configurationServiceProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
    this.configurationServiceProvider = configurationServiceProvider;
  }

  @Override
  public void injectMembers(AnalyticsEventsFacade instance) {
    // Each injectMembers call asks each provider again, so whether instances are shared depends on
    // how the providers were bound.
    injectAppRepository(instance, appRepositoryProvider.get());
    injectConfigurationService(instance, configurationServiceProvider.get());
  }

  /**
   * Static setters write the fields directly, which requires those fields to be visible from this
   * package; callers can use them to inject one field without a provider.
   */
  public static void injectAppRepository(AnalyticsEventsFacade instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectConfigurationService(AnalyticsEventsFacade instance,
      ConfigService configurationService) {
    instance.configurationService = configurationService;
  }
}
