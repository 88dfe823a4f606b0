/*
 * Produces a PostsRepository from ApiModule.postsService using the Retrofit supplied by
 * retrofitProvider; get resolves Retrofit on each call, and the static proxy throws
 * NullPointerException if the module returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

import app.api.posts.PostsRepository;

public final class ConfigServiceFactory implements Provider<PostsRepository> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ConfigServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PostsRepository get() {
    return proxyPostsService(module, retrofitProvider.get());
  }

  public static ConfigServiceFactory create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ConfigServiceFactory(module, retrofitProvider);
  }

  /** Proxies {@link ApiModule#postsService(Retrofit)}. */
  public static PostsRepository proxyPostsService(ApiModule instance, Retrofit retrofit) {
    PostsRepository repository = instance.postsService(retrofit);
    // Failing here keeps a null repository from reaching classes that depend on PostsRepository.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }
}
