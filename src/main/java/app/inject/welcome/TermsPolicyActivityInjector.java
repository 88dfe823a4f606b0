package app.inject.welcome;

import uk.co.valroro.domain.welcome.TermsPolicyActivity;

import app.network.NetworkUtils;

/**
 * Sets the network field from NetworkUtils; the Tracker name does not describe it.
 */
public final class TermsPolicyActivityInjector
    implements dagger.MembersInjector<TermsPolicyActivity>
{
  public static void injectTermsTracker(TermsPolicyActivity instance, NetworkUtils networkUtils)
  {
    instance.network = networkUtils;
  }
}
