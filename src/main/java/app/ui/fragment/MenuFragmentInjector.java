package app.ui.fragment;

import account.auth.RealtimeNotifier;
import app.analytics.events.InviteTracker;
import uk.co.valroro.fragment.MenuFragment;

/**
 * Static setters for the fields that MenuFragment needs.
 */
public final class MenuFragmentInjector implements dagger.MembersInjector<MenuFragment> {
  public static void injectController(MenuFragment instance,
      RealtimeNotifier controller) {
    instance.accountNotificationRepository = controller;
  }

  /**
   * Parameter name aside, this sets the inviteTracker field.
   */
  public static void injectSession(MenuFragment instance, InviteTracker session) {
    instance.inviteTracker = session;
  }
}
