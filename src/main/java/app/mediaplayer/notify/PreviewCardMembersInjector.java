/*
 * Fills a LinkPreviewController's repository and context fields from two providers. Each
 * injectMembers call asks both providers for fresh values, the repository first and then the
 * context.
 */
package app.mediaplayer.notify;

import javax.inject.Provider;

import android.content.Context;

import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2;

/**
 * Sets fields directly, so previewCardRepository2 and context must be accessible fields of the controller.
 */
public final class PreviewCardMembersInjector implements dagger.MembersInjector<LinkPreviewController> {
  private final Provider<PreviewCardRepository2> repositoryProvider;

  private final Provider<Context> contextProvider;

  public PreviewCardMembersInjector(Provider<PreviewCardRepository2> repositoryProvider, Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(LinkPreviewController instance) {
    // The static injectors can also be called on their own to set a single field without going
    // through the providers.
    injectRepository(instance, repositoryProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectRepository(LinkPreviewController instance,
      PreviewCardRepository2 repository) {
    instance.previewCardRepository2 = repository;
  }

  public static void injectContext(LinkPreviewController instance, Context context) {
    instance.context = context;
  }
}
