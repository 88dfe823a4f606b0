/*
 * Produces a PendingGroupPostsSource by handing an InAppEventBus, a MessagingService and an
 * AppRepository to ApiModule.chatMessenger. get resolves the three providers in that order on each
 * call and passes the values to the static providePendingGroupPostsSource, which raises a
 * NullPointerException on a null result.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;

import app.api.messaging.MessagingService;
import app.inapp.event.InAppEventBus;
import app.posts.feed.PendingGroupPostsSource;

public final class ScreenRouterFactory implements Provider<PendingGroupPostsSource> {
  public final ApiModule module;

  /**
   * themeProvider carries the InAppEventBus, the first chatMessenger argument, and routeProvider
   * carries the MessagingService.
   */
  public final Provider<InAppEventBus> themeProvider;

  public final Provider<MessagingService> routeProvider;

  public final Provider<AppRepository> repositoryProvider;

  public ScreenRouterFactory(
      ApiModule module,
      Provider<InAppEventBus> themeProvider,
      Provider<MessagingService> routeProvider,
      Provider<AppRepository> repositoryProvider) {
    this.module = module;
    this.themeProvider = themeProvider;
    this.routeProvider = routeProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static ScreenRouterFactory create(
      ApiModule module,
      Provider<InAppEventBus> themeProvider,
      Provider<MessagingService> routeProvider,
      Provider<AppRepository> repositoryProvider) {
    return new ScreenRouterFactory(module, themeProvider, routeProvider, repositoryProvider);
  }

  public static PendingGroupPostsSource providePendingGroupPostsSource(
      ApiModule instance, InAppEventBus theme, MessagingService route, AppRepository repository) {
    PendingGroupPostsSource source = instance.chatMessenger(theme, route, repository);
    Preconditions.checkNotNullFromProvides(source);
    return source;
  }

  @Override
  public PendingGroupPostsSource get() {
    // Nothing is cached, so whether the bus, service and repository are shared between calls
    // depends on how each provider is bound.
    return providePendingGroupPostsSource(
        module, themeProvider.get(), routeProvider.get(), repositoryProvider.get());
  }
}
