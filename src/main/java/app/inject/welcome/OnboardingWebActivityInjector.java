package app.inject.welcome;

import uk.co.valroro.domain.welcome.OnboardingWebActvity;

import app.network.NetworkUtils;

/**
 * Despite the Tracker name, this sets the network field from NetworkUtils.
 */
public final class OnboardingWebActivityInjector
    implements dagger.MembersInjector<OnboardingWebActvity>
{
  public static void injectOnboardingTracker(OnboardingWebActvity instance, NetworkUtils networkUtils)
  {
    instance.network = networkUtils;
  }
}
