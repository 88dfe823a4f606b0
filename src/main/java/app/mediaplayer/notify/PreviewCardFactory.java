package app.mediaplayer.notify;

/**
 * Each call builds a new fragment; nothing is cached.
 */
public final class PreviewCardFactory implements m.a.a {
  public static PostOptionsDialogFragment newPreviewCard() {
    return new PostOptionsDialogFragment();
  }
}
