/*
 * Builds a FriendAccountRepository from a FriendAccountService through
 * ApiModule.friendAccountRepository. It holds no module or providers, so the caller passes both
 * the module and the service to create, which rejects a null result with a NullPointerException.
 */
package app.di;

import app.api.friendaccount.FriendAccountService;
import app.repository.friendaccount.FriendAccountRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class ItemModelFactory implements Provider<FriendAccountRepository> {
  @Override
  public FriendAccountRepository get() {
    // Instances are only built through the static create method.
    throw new UnsupportedOperationException();
  }

  public static FriendAccountRepository create(ApiModule instance,
      FriendAccountService repository) {
    FriendAccountRepository friendAccountRepository = instance.friendAccountRepository(repository);
    Preconditions.checkNotNullFromProvides(friendAccountRepository);
    return friendAccountRepository;
  }
}
