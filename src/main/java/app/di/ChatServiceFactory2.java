/*
 * Resolves an AccountService2 from sessionProvider on each get and hands it to
 * AppModule.createMessenger, returning whatever logger the module builds; the static proxy is the
 * single path for both get and outside callers and rejects a null result.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.logging.LiveStreamLogger;

import account.auth.AccountService2;

/**
 * Provides the LiveStreamLogger, which AppModule builds as a SelsaTiaLogger.
 */
public final class ChatServiceFactory2 implements Provider<LiveStreamLogger> {
  public final AppModule module;

  public final Provider<AccountService2> sessionProvider;

  public ChatServiceFactory2(
      AppModule module, Provider<AccountService2> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public LiveStreamLogger get() {
    return proxyCreateMessenger(module, sessionProvider.get());
  }

  public static ChatServiceFactory2 create(
      AppModule module, Provider<AccountService2> sessionProvider) {
    return new ChatServiceFactory2(module, sessionProvider);
  }

  /** Proxies {@link AppModule#createMessenger(AccountService2)}. */
  public static LiveStreamLogger proxyCreateMessenger(
      AppModule instance, AccountService2 sessionStore) {
    // createMessenger builds a new logger per call, so every get yields a distinct instance bound
    // to the session resolved just before it.
    LiveStreamLogger logger = instance.createMessenger(sessionStore);
    Preconditions.checkNotNullFromProvides(logger);
    return logger;
  }
}
