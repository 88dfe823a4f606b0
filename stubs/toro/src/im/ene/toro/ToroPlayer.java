// Stand-in for Toro's ToroPlayer (im.ene.toro3:toro 3.7.0 is not served): a list row that plays media.
package im.ene.toro;

import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public interface ToroPlayer {
  View getPlayerView();

  PlaybackInfo getCurrentPlaybackInfo();

  void initialize(Container container, PlaybackInfo playbackInfo);

  void play();

  void pause();

  boolean isPlaying();

  void release();

  boolean wantsToPlay();

  int getPlayerOrder();

  void onSettled(Container container);
}
