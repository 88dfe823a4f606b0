/*
 * Supplies a ChatRepository that ApiModule.postRepository assembles from seven collaborators,
 * covering accounts, app data, messaging, chat, subscriptions, live streams and Gson. The factory
 * holds one provider per collaborator. get resolves all seven and hands them to the static
 * providePostInteractor, which rejects a null result. Nothing is kept between calls, so every get
 * asks the module for a repository again.
 */
package app.di;

import app.disciple.client.data.core.service.messaging.ChatService;
import app.api.messaging.MessagingService;
import account.auth.AccountService2;
import app.chat.repository.ChatRepository;
import app.subscription.SubscriptionRepository;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2;

public final class PostInteractorFactory implements Provider<ChatRepository> {
  public final ApiModule module;
  public final Provider<AccountService2> interactorProvider;
  public final Provider<AppRepository> repositoryProvider;
  public final Provider<MessagingService> cacheProvider;
  public final Provider<ChatService> serviceProvider;
  public final Provider<SubscriptionRepository> sessionProvider;
  public final Provider<LiveStreamRepository2> liveStreamProvider;
  public final Provider<Gson> gsonProvider;

  /**
   * Each parameter is stored unresolved in the field of the same name, so no collaborator is
   * obtained until get runs.
   */
  public PostInteractorFactory(ApiModule module, Provider<AccountService2> interactorProvider,
                               Provider<AppRepository> repositoryProvider, Provider<MessagingService> cacheProvider, Provider<ChatService> serviceProvider, Provider<SubscriptionRepository> sessionProvider, Provider<LiveStreamRepository2> liveStreamProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.repositoryProvider = repositoryProvider;
    this.cacheProvider = cacheProvider;
    this.serviceProvider = serviceProvider;
    this.sessionProvider = sessionProvider;
    this.liveStreamProvider = liveStreamProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Takes exactly the constructor's parameters in the same order and only forwards them.
   */
  public static PostInteractorFactory create(ApiModule module, Provider<AccountService2> interactorProvider,
                                             Provider<AppRepository> repositoryProvider, Provider<MessagingService> cacheProvider, Provider<ChatService> serviceProvider, Provider<SubscriptionRepository> sessionProvider, Provider<LiveStreamRepository2> liveStreamProvider, Provider<Gson> gsonProvider) {
    return new PostInteractorFactory(module, interactorProvider, repositoryProvider, cacheProvider, serviceProvider, sessionProvider, liveStreamProvider, gsonProvider);
  }

  @Override
  public ChatRepository get() {
    // Providers are resolved left to right: account service, app repository, messaging, chat,
    // subscription, live stream, then Gson. If any of them throws, the module is never called.
    return providePostInteractor(module, interactorProvider.get(), repositoryProvider.get(), cacheProvider.get(), serviceProvider.get(), sessionProvider.get(), liveStreamProvider.get(), gsonProvider.get());
  }

  public static ChatRepository providePostInteractor(ApiModule module, AccountService2 accountService2,
                                                     AppRepository appRepository, MessagingService messagingService,
                                                     ChatService chatService, SubscriptionRepository subscriptionRepository, LiveStreamRepository2 liveStreamRepository, Gson gson) {
    // The module receives the arguments in this method's own parameter order. Adding a dependency
    // means adding it at the same position in the constructor, create, get and this call.
    ChatRepository chatRepository =
            module.postRepository(accountService2, appRepository, messagingService, chatService, subscriptionRepository, liveStreamRepository, gson);
    // A null ChatRepository ends here with a NullPointerException instead of being returned.
    Preconditions.checkNotNullFromProvides(chatRepository);
    return chatRepository;
  }
}
