package app.mediaplayer.notify;

import javax.inject.Provider;

/**
 * Each call builds a new fragment; nothing is cached.
 */
public final class PreviewCardFactory implements Provider<PostOptionsDialogFragment> {
  @Override
  public PostOptionsDialogFragment get() {
    return newPreviewCard();
  }

  public static PostOptionsDialogFragment newPreviewCard() {
    return new PostOptionsDialogFragment();
  }
}
