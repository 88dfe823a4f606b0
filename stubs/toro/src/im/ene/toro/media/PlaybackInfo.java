// Stand-in for Toro's PlaybackInfo (im.ene.toro3:toro 3.7.0 is not served): where playback stands.
package im.ene.toro.media;

/**
 * Toro's own PlaybackInfo also carries volume and has setters.
 */
public class PlaybackInfo {
  public static final int INDEX_UNSET = -1;
  public static final long TIME_UNSET = Long.MIN_VALUE + 1;

  private int resumeWindow;
  private long resumePosition;

  public PlaybackInfo(int resumeWindow, long resumePosition) {
    this.resumeWindow = resumeWindow;
    this.resumePosition = resumePosition;
  }

  public PlaybackInfo() {
    this(INDEX_UNSET, TIME_UNSET);
  }

  public int getResumeWindow() {
    return resumeWindow;
  }

  public long getResumePosition() {
    return resumePosition;
  }
}
