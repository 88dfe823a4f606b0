/*
 * Supplies a FacebookEventLogger by building it with its no-argument constructor and then filling
 * its context and session fields through ClientMembersInjector's static methods. Every get call
 * yields a new logger.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;

import account.auth.AccountService2;

public final class ClientInjectorProvider implements Provider<FacebookEventLogger> {
  public final Provider<Context> contextProvider;

  public final Provider<AccountService2> clientProvider;

  public ClientInjectorProvider(Provider<Context> contextProvider,
      Provider<AccountService2> clientProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public FacebookEventLogger get() {
    // The logger exists before injection, so its fields stay unset until the two inject calls
    // below run.
    FacebookEventLogger instance = newClientHolder();
    ClientMembersInjector.injectContext(instance, contextProvider.get());
    ClientMembersInjector.injectClient(instance, clientProvider.get());
    return instance;
  }

  public static ClientInjectorProvider create(Provider<Context> contextProvider,
      Provider<AccountService2> clientProvider) {
    return new ClientInjectorProvider(contextProvider, clientProvider);
  }

  /**
   * Static, so the bare construction can be reused without a provider instance.
   */
  public static FacebookEventLogger newClientHolder() {
    return new FacebookEventLogger();
  }
}
