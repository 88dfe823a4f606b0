/*
 * Yields a HashtagsRepository by passing the HashtagService from tokenProvider to
 * ApiModule.hashtagsRepository. Each get resolves the service again, and the static proxy rejects
 * a null repository.
 */
package app.di;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import uk.co.valroro.application.ApiModule;

import app.api.hashtag.HashtagService;
import app.client.core.data.source.repository.hashtags.HashtagsRepository;

public final class AuthServiceFactory implements Provider<HashtagsRepository> {
  public final ApiModule module;

  public final Provider<HashtagService> tokenProvider;

  public AuthServiceFactory(
      ApiModule module, Provider<HashtagService> tokenProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
  }

  @Override
  public HashtagsRepository get() {
    return proxyHashtagsRepository(module, tokenProvider.get());
  }

  public static AuthServiceFactory create(
      ApiModule module, Provider<HashtagService> tokenProvider) {
    return new AuthServiceFactory(module, tokenProvider);
  }

  /** Proxies {@link ApiModule#hashtagsRepository(HashtagService)}. */
  public static HashtagsRepository proxyHashtagsRepository(
      ApiModule instance, HashtagService service) {
    HashtagsRepository repository = instance.hashtagsRepository(service);
    // A null from the module throws here, so no dependent ever receives a null repository.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
