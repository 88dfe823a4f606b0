/*
 * Wraps a ConversationService in a ConversationRepository via ApiModule.conversationRepository.
 * get obtains the service from retrofitProvider on each call and hands it to the static
 * provideConversationRepository, which code holding a service can also call directly.
 */
package app.di;

import app.api.conversation.ConversationService;
import app.conversation.repository.ConversationRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import uk.co.valroro.application.ApiModule;

public final class CommentServiceFactory implements Provider<ConversationRepository> {
  public final ApiModule module;

  public final Provider<ConversationService> retrofitProvider;

  public CommentServiceFactory(
      ApiModule module, Provider<ConversationService> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static CommentServiceFactory create(
      ApiModule module, Provider<ConversationService> retrofitProvider) {
    return new CommentServiceFactory(module, retrofitProvider);
  }

  public static ConversationRepository provideConversationRepository(
      ApiModule instance, ConversationService retrofit) {
    ConversationRepository repository = instance.conversationRepository(retrofit);
    // A null repository from the module stops injection here with a NullPointerException.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public ConversationRepository get() {
    // No instance is kept, so each get call builds through the module again.
    return provideConversationRepository(module, retrofitProvider.get());
  }
}
