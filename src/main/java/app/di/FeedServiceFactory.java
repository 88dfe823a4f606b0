/*
 * Supplies a ChatService that ApiModule.chatService makes from a Retrofit. get asks
 * retrofitProvider for a Retrofit on each call, then delegates to the static provideFeedService,
 * which can also be called directly. The factory keeps no result between calls.
 */
package app.di;

import app.disciple.client.data.core.service.messaging.ChatService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class FeedServiceFactory implements Provider<ChatService> {
  public final ApiModule module;
  public final Provider<Retrofit> retrofitProvider;

  public FeedServiceFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static FeedServiceFactory create(ApiModule module,  Provider<Retrofit> retrofitProvider) {
    return new FeedServiceFactory(module, retrofitProvider);
  }

  @Override
  public ChatService get() {
    return provideFeedService(module, retrofitProvider.get());
  }

  public static ChatService provideFeedService(ApiModule module, Retrofit retrofit) {
    ChatService chatService = module.chatService(retrofit);
    // A null from the module becomes a NullPointerException instead of being returned.
    Preconditions.checkNotNullFromProvides(chatService);
    return chatService;
  }
}
