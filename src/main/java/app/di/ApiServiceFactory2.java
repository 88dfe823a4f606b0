/*
 * Builds a ConversationService by handing a Retrofit instance to ApiModule.conversationService.
 * get pulls the Retrofit from its provider each time and goes through the static
 * provideConversationService, so no result is cached here; any reuse depends on the module method
 * or on how this provider is bound.
 */
package app.di;

import app.api.conversation.ConversationService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import uk.co.valroro.application.ApiModule;

public final class ApiServiceFactory2 implements Provider<ConversationService> {
  public final ApiModule module;

  public final Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory2(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ApiServiceFactory2 create(
      ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiServiceFactory2(module, retrofitProvider);
  }

  public static ConversationService provideConversationService(
      ApiModule instance, Retrofit retrofit) {
    ConversationService service = instance.conversationService(retrofit);
    // A null service from the module is rejected here with a NullPointerException rather than
    // being injected.
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }

  @Override
  public ConversationService get() {
    return provideConversationService(module, retrofitProvider.get());
  }
}
