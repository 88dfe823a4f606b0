/*
 * Creates a PendingPostsSource from a MessagingService and an AppRepository via
 * ApiModule.chatRepository. get fetches the service before the repository on every call and goes
 * through the static providePendingPostsSource, which turns a null module result into a
 * NullPointerException.
 */
package app.di;

import app.api.messaging.MessagingService;
import app.posts.feed.PendingPostsSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

public final class SessionRoutingFactory implements Provider<PendingPostsSource> {
  public final ApiModule module;

  /**
   * Supplies the MessagingService, the first argument to chatRepository; the repository provider
   * below supplies the second.
   */
  public final Provider<MessagingService> routeProvider;

  public final Provider<AppRepository> repositoryProvider;

  public SessionRoutingFactory(
      ApiModule module,
      Provider<MessagingService> routeProvider,
      Provider<AppRepository> repositoryProvider) {
    this.module = module;
    this.routeProvider = routeProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static SessionRoutingFactory create(
      ApiModule module,
      Provider<MessagingService> routeProvider,
      Provider<AppRepository> repositoryProvider) {
    return new SessionRoutingFactory(module, routeProvider, repositoryProvider);
  }

  public static PendingPostsSource providePendingPostsSource(
      ApiModule instance, MessagingService route, AppRepository repository) {
    PendingPostsSource source = instance.chatRepository(route, repository);
    Preconditions.checkNotNullFromProvides(source);
    return source;
  }

  @Override
  public PendingPostsSource get() {
    return providePendingPostsSource(module, routeProvider.get(), repositoryProvider.get());
  }
}
