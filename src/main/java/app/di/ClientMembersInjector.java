package app.di;

import android.content.Context;

import dagger.MembersInjector;

import account.auth.AccountService2;

/**
 * Assigns FacebookEventLogger's fields directly, so those fields must stay reachable from this
 * package.
 */
public final class ClientMembersInjector implements MembersInjector<FacebookEventLogger> {
  public static void injectContext(FacebookEventLogger instance, Context context) {
    instance.context = context;
  }

  /**
   * The client is stored in the field named session.
   */
  public static void injectClient(FacebookEventLogger instance, AccountService2 client) {
    instance.session = client;
  }
}
