/*
 * Dagger members injector that assigns the MessagingService from its provider to the
 * messagingService2 field of a MessageServiceInstantiate.
 */
package uk.co.valroro.api;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.api.messaging.MessagingService;

public final class MessageServiceInstantiate_MembersInjector implements MembersInjector<MessageServiceInstantiate> {
  private final Provider<MessagingService> messagingService2Provider;

  public MessageServiceInstantiate_MembersInjector(
      Provider<MessagingService> messagingService2Provider) {
    this.messagingService2Provider = messagingService2Provider;
  }

  /**
   * create is the static factory the component uses; it just wraps the provider in a new injector.
   */
  public static MembersInjector<MessageServiceInstantiate> create(
      Provider<MessagingService> messagingService2Provider) {
    return new MessageServiceInstantiate_MembersInjector(messagingService2Provider);
  }

  @Override
  public void injectMembers(MessageServiceInstantiate instance) {
    // The provider is asked on every injection, so a second inject call can replace the field with
    // another instance if the binding is unscoped.
    injectMessagingService2(instance, messagingService2Provider.get());
  }

  public static void injectMessagingService2(MessageServiceInstantiate instance,
      MessagingService messagingService2) {
    instance.messagingService2 = messagingService2;
  }
}
