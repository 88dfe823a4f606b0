/*
 * Assigns a NetworkUtils to the network field of a TermsPolicyActivity through Dagger's
 * MembersInjector. The provider is held from construction and queried only when injectMembers
 * runs, once for each activity injected.
 */
package app.inject.welcome;

import javax.inject.Provider;

import uk.co.valroro.domain.welcome.TermsPolicyActivity;

import app.network.NetworkUtils;

public final class TermsPolicyActivityInjector
    implements dagger.MembersInjector<TermsPolicyActivity>
{
  private final Provider<NetworkUtils> networkUtilsProvider;

  public TermsPolicyActivityInjector(Provider<NetworkUtils> networkUtilsProvider) {
    this.networkUtilsProvider = networkUtilsProvider;
  }

  @Override
  public void injectMembers(TermsPolicyActivity instance) {
    injectTermsTracker(instance, networkUtilsProvider.get());
  }

  public static void injectTermsTracker(TermsPolicyActivity instance, NetworkUtils networkUtils)
  {
    instance.network = networkUtils;
  }
}
