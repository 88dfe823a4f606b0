/*
 * Provides a SessionStore by passing the MusicRepository from accountStoreProvider to
 * AppModule.createSessionStore, which constructs a new SessionStore around it on every call.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.music.MusicRepository;
import app.session.SessionStore;

public final class SessionFactory implements Provider<SessionStore> {
  public final AppModule module;

  public final Provider<MusicRepository> accountStoreProvider;

  public SessionFactory(AppModule module, Provider<MusicRepository> accountStoreProvider) {
    this.module = module;
    this.accountStoreProvider = accountStoreProvider;
  }

  @Override
  public SessionStore get() {
    return proxyCreateSessionStore(module, accountStoreProvider.get());
  }

  /** Proxies {@link AppModule#createSessionStore(MusicRepository)}. */
  public static SessionStore proxyCreateSessionStore(
      AppModule instance, MusicRepository accountStore) {
    SessionStore sessionStore = instance.createSessionStore(accountStore);
    // With the shown createSessionStore this check cannot fail, since a constructor never returns
    // null, but it still guards a subclass of the non-final AppModule that overrides the method.
    Preconditions.checkNotNullFromProvides(sessionStore);
    return sessionStore;
  }
}
