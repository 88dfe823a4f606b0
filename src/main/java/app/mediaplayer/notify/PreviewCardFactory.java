package app.mediaplayer.notify;

import javax.inject.Provider;

/**
 * Each call builds a new link preview controller; nothing is cached.
 */
public final class PreviewCardFactory implements Provider<LinkPreviewController> {
  @Override
  public LinkPreviewController get() {
    return newPreviewCard();
  }

  public static LinkPreviewController newPreviewCard() {
    return new LinkPreviewController();
  }
}
