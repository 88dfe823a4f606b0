package app.mediaplayer.notify;

import android.content.Context;

import uk.co.valroro.disciple.core.repository.precard.PreviewCardRepository2;

/**
 * Sets fields directly, so repository and context must be accessible fields of the fragment.
 */
public final class PreviewCardMembersInjector implements dagger.MembersInjector<PostOptionsDialogFragment> {
  public static void injectRepository(PostOptionsDialogFragment instance,
      PreviewCardRepository2 repository) {
    instance.repository = repository;
  }

  public static void injectContext(PostOptionsDialogFragment instance, Context context) {
    instance.context = context;
  }
}
