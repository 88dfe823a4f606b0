package app.inject.welcome;

import uk.co.valroro.domain.welcome.WelcomeImageActivity;

import app.network.NetworkUtils;

/**
 * The NetworkUtils ends up in networkMonitor, unlike the sibling activities, which use network.
 */
public final class WelcomeImageActivityInjector
    implements dagger.MembersInjector<WelcomeImageActivity>
{
  public static void injectWelcomeImageTracker(WelcomeImageActivity instance, NetworkUtils networkUtils)
  {
    instance.networkMonitor = networkUtils;
  }
}
