/*
 * Provides a SearchInteractor via AppModule.createStreamTracker, which builds a SearchController
 * from the module's application and the LiveStreamRepository2 resolved from repositoryProvider.
 * Each get resolves the repository and creates a new controller.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

import app.search.SearchInteractor;

public final class TrackerFactory implements Provider<SearchInteractor> {
  public final AppModule module;

  public final Provider<LiveStreamRepository2> repositoryProvider;

  public TrackerFactory(
      AppModule module, Provider<LiveStreamRepository2> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SearchInteractor get() {
    return proxyCreateStreamTracker(module, repositoryProvider.get());
  }

  public static TrackerFactory create(
      AppModule module, Provider<LiveStreamRepository2> repositoryProvider) {
    return new TrackerFactory(module, repositoryProvider);
  }

  /** Proxies {@link AppModule#createStreamTracker(LiveStreamRepository2)}. */
  public static SearchInteractor proxyCreateStreamTracker(
      AppModule instance, LiveStreamRepository2 repository) {
    SearchInteractor interactor = instance.createStreamTracker(repository);
    // Throws NullPointerException if an overriding module returns null; the shown
    // createStreamTracker always returns a new object.
    Preconditions.checkNotNullFromProvides(interactor);
    return interactor;
  }
}
