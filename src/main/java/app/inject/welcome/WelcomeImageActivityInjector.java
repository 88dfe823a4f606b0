/*
 * Gives a WelcomeImageActivity its NetworkUtils through Dagger's MembersInjector. It follows the
 * same single-field pattern as the other welcome injectors in this package: store the provider,
 * call get() during injectMembers, and write the result to the network field.
 */
package app.inject.welcome;

import javax.inject.Provider;

import uk.co.valroro.domain.welcome.WelcomeImageActivity;

import app.network.NetworkUtils;

public final class WelcomeImageActivityInjector
    implements dagger.MembersInjector<WelcomeImageActivity>
{
  private final Provider<NetworkUtils> networkUtilsProvider;

  public WelcomeImageActivityInjector(Provider<NetworkUtils> networkUtilsProvider) {
    this.networkUtilsProvider = networkUtilsProvider;
  }

  @Override
  public void injectMembers(WelcomeImageActivity instance) {
    injectWelcomeImageTracker(instance, networkUtilsProvider.get());
  }

  public static void injectWelcomeImageTracker(WelcomeImageActivity instance, NetworkUtils networkUtils)
  {
    instance.network = networkUtils;
  }
}
