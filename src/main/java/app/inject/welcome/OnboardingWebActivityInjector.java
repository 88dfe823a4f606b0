/*
 * Sets the network field of an OnboardingWebActvity to a NetworkUtils value through Dagger's
 * MembersInjector, reading the provider once per injectMembers call. The static setter can also be
 * called on its own to assign that field directly.
 */
package app.inject.welcome;

import javax.inject.Provider;

import uk.co.valroro.domain.welcome.OnboardingWebActvity;

import app.network.NetworkUtils;

public final class OnboardingWebActivityInjector
    implements dagger.MembersInjector<OnboardingWebActvity>
{
  private final Provider<NetworkUtils> networkUtilsProvider;

  public OnboardingWebActivityInjector(Provider<NetworkUtils> networkUtilsProvider) {
    this.networkUtilsProvider = networkUtilsProvider;
  }

  @Override
  public void injectMembers(OnboardingWebActvity instance) {
    injectOnboardingTracker(instance, networkUtilsProvider.get());
  }

  public static void injectOnboardingTracker(OnboardingWebActvity instance, NetworkUtils networkUtils)
  {
    instance.network = networkUtils;
  }
}
