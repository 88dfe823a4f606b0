/*
 * Constructs a LiveStreamRepository2 through AppModule.createLiveStreamRepository from five
 * dependencies: a LiveStreamService, a GroupRepository, a MessagingService, a ConfigService and an
 * AppRepository. All five come from providers held in fields. get resolves them in that order on
 * every call and passes the results positionally to the static provideLiveStreamRepository, so an
 * exception from an earlier provider means the later ones are never asked.
 */
package app.di;

import app.api.config.ConfigService;
import app.api.livestream.LiveStreamService;
import app.api.messaging.MessagingService;
import app.groups.friends.GroupRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

public final class LiveStreamRepositoryFactory implements Provider<LiveStreamRepository2> {
  public final AppModule component;

  public final Provider<LiveStreamService> apiProvider;

  public final Provider<GroupRepository> chatProvider;

  /**
   * routeProvider supplies the MessagingService and dbProvider, two fields below, the
   * ConfigService; these generic types, not the names, decide which module parameter each fills.
   */
  public final Provider<MessagingService> routeProvider;

  public final Provider<ConfigService> dbProvider;

  public final Provider<AppRepository> repositoryProvider;

  public LiveStreamRepositoryFactory(
      AppModule component,
      Provider<LiveStreamService> apiProvider,
      Provider<GroupRepository> chatProvider,
      Provider<MessagingService> routeProvider,
      Provider<ConfigService> dbProvider,
      Provider<AppRepository> repositoryProvider) {
    this.component = component;
    this.apiProvider = apiProvider;
    this.chatProvider = chatProvider;
    this.routeProvider = routeProvider;
    this.dbProvider = dbProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static LiveStreamRepositoryFactory create(
      AppModule component,
      Provider<LiveStreamService> apiProvider,
      Provider<GroupRepository> chatProvider,
      Provider<MessagingService> routeProvider,
      Provider<ConfigService> dbProvider,
      Provider<AppRepository> repositoryProvider) {
    return new LiveStreamRepositoryFactory(
        component, apiProvider, chatProvider, routeProvider, dbProvider, repositoryProvider);
  }

  public static LiveStreamRepository2 provideLiveStreamRepository(
      AppModule instance,
      LiveStreamService api,
      GroupRepository chat,
      MessagingService route,
      ConfigService db,
      AppRepository repository) {
    LiveStreamRepository2 liveStreamRepository =
        instance.createLiveStreamRepository(api, chat, route, db, repository);
    // A null repository from the module stops injection with a NullPointerException.
    Preconditions.checkNotNullFromProvides(liveStreamRepository);
    return liveStreamRepository;
  }

  @Override
  public LiveStreamRepository2 get() {
    return provideLiveStreamRepository(
        component,
        apiProvider.get(),
        chatProvider.get(),
        routeProvider.get(),
        dbProvider.get(),
        repositoryProvider.get());
  }
}
