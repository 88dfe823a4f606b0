// Stand-in for Toro's ExoPlayerViewHelper (im.ene.toro3:toro-ext-exoplayer 3.7.0 is not served): plays one
// URI with ExoPlayer into the row's PlayerView and remembers where playback stood.
package im.ene.toro.exoplayer;

import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Builds a plain SimpleExoPlayer straight from the row's context, with no cache or shared player
 * setup, whereas Toro's own helper gets its player through an ExoCreator.
 */
public class ExoPlayerViewHelper {
  private final Container container;
  private final ToroPlayer player;
  private final Uri uri;
  private SimpleExoPlayer exoPlayer;
  private PlaybackInfo latest = new PlaybackInfo();

  public ExoPlayerViewHelper(Container container, ToroPlayer player, Uri uri) {
    this.container = container;
    this.player = player;
    this.uri = uri;
  }

  public void initialize(PlaybackInfo playbackInfo) {
    if (playbackInfo != null) latest = playbackInfo;
    if (exoPlayer == null) {
      exoPlayer = new SimpleExoPlayer.Builder(container.getContext()).build();
      exoPlayer.setMediaItem(MediaItem.fromUri(uri));
      View view = player.getPlayerView();
      if (view instanceof PlayerView) ((PlayerView) view).setPlayer(exoPlayer);
    }
    if (latest.getResumeWindow() != PlaybackInfo.INDEX_UNSET) {
      exoPlayer.seekTo(latest.getResumeWindow(), latest.getResumePosition());
    }
    exoPlayer.prepare();
  }

  public void play() {
    if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
  }

  public void pause() {
    if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
  }

  public boolean isPlaying() {
    return exoPlayer != null && exoPlayer.getPlayWhenReady();
  }

  public PlaybackInfo getLatestPlaybackInfo() {
    if (exoPlayer != null) {
      latest = new PlaybackInfo(exoPlayer.getCurrentWindowIndex(), Math.max(0, exoPlayer.getCurrentPosition()));
    }
    return latest;
  }

  public void release() {
    if (exoPlayer == null) return;
    getLatestPlaybackInfo();
    View view = player.getPlayerView();
    if (view instanceof PlayerView) ((PlayerView) view).setPlayer(null);
    exoPlayer.release();
    exoPlayer = null;
  }
}
