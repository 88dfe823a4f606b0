/*
 * Supplies a PubNubRepository built by ApiModule.pubNubRepository from the PubNubService in
 * storeProvider; get resolves the service on each call and goes through the static proxy, which
 * throws NullPointerException for a null result.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

import app.disciple.client.data.core.service.pubnub.PubNubService;
import app.disciple.client.data.core.repository.pubnub.PubNubRepository;

public final class StoreServiceFactory implements Provider<PubNubRepository> {
  public final ApiModule module;

  public final Provider<PubNubService> storeProvider;

  public StoreServiceFactory(ApiModule module, Provider<PubNubService> storeProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
  }

  @Override
  public PubNubRepository get() {
    // The output type is what DataSourceFactory takes as its second provider, so this factory can
    // feed that one.
    return proxyPubNubRepository(module, storeProvider.get());
  }

  public static StoreServiceFactory create(
      ApiModule module, Provider<PubNubService> storeProvider) {
    return new StoreServiceFactory(module, storeProvider);
  }

  /** Proxies {@link ApiModule#pubNubRepository(PubNubService)}. */
  public static PubNubRepository proxyPubNubRepository(ApiModule instance, PubNubService store) {
    PubNubRepository repository = instance.pubNubRepository(store);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
