/*
 * Sets accountNotificationRepository and inviteTracker on a MenuFragment from two providers,
 * taking a new value from each on every injectMembers call, the controller first.
 */
package app.ui.fragment;

import javax.inject.Provider;

import account.auth.RealtimeNotifier;
import app.analytics.events.InviteTracker;
import uk.co.valroro.fragment.MenuFragment;

public final class MenuFragmentInjector implements dagger.MembersInjector<MenuFragment> {
  /**
   * Feeds accountNotificationRepository.
   */
  private final Provider<RealtimeNotifier> controllerProvider;

  /**
   * Feeds inviteTracker.
   */
  private final Provider<InviteTracker> sessionProvider;

  public MenuFragmentInjector(Provider<RealtimeNotifier> controllerProvider, Provider<InviteTracker> sessionProvider) {
    this.controllerProvider = controllerProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(MenuFragment instance) {
    injectController(instance, controllerProvider.get());
    injectSession(instance, sessionProvider.get());
  }

  public static void injectController(MenuFragment instance,
      RealtimeNotifier controller) {
    instance.accountNotificationRepository = controller;
  }

  public static void injectSession(MenuFragment instance, InviteTracker session) {
    instance.inviteTracker = session;
  }
}
