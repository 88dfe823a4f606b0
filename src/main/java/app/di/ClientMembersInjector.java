/*
 * Fills an existing FacebookEventLogger by direct field assignment: the Context goes to its
 * context field and the AccountService2 to its session field.
 */
package app.di;

import javax.inject.Provider;

import android.content.Context;

import dagger.MembersInjector;

import account.auth.AccountService2;

public final class ClientMembersInjector implements MembersInjector<FacebookEventLogger> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountService2> clientProvider;

  public ClientMembersInjector(Provider<Context> contextProvider, Provider<AccountService2> clientProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public void injectMembers(FacebookEventLogger instance) {
    injectContext(instance, contextProvider.get());
    injectClient(instance, clientProvider.get());
  }

  public static void injectContext(FacebookEventLogger instance, Context context) {
    instance.context = context;
  }

  /**
   * The client argument is stored in the logger's session field.
   */
  public static void injectClient(FacebookEventLogger instance, AccountService2 client) {
    instance.session = client;
  }
}
