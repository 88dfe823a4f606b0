/*
 * Binds a player screen's views to MediaPlayerService3: button clicks and seek-bar drags call the
 * service, and bindPlaybackState pushes playback state into the views. setMediaService must be
 * called before the user interacts, because every handler calls the service. Fields cache the last
 * title, album and playing flag, so text and icons are reset only when they change. The seeking
 * flag, set while the user drags, stops bindPlaybackState from moving the seek bar, and the chosen
 * position is sent to the service when the drag ends. The info dialog shows infoText, or the
 * primary and secondary info saved by the last bind.
 */
package app.mediaplayer.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;

import java.util.Locale;

import app.dialog2.DialogHelper;
import app.image.glide.ImageScaleType;
import app.image.glide.ImageLoader;

import uk.co.valroro.domain.music.player.service.MediaPlayerService3;
import uk.co.valroro.gifting4women.R;

public class MusicPlayerView {
  public final Activity activity;
  /**
   * Starts false to match the play icon set in the constructor. bindPlaybackState swaps the icon
   * only when this value changes.
   */
  public boolean playing = false;
  /**
   * The last position the user dragged to, in the same units as the seek bar's max, which is the
   * track duration.
   */
  public int seekPosition = 0;

  public String cachedTitle = "";
  public String cachedAlbum = "";

  public String infoText;
  public String primaryInfo = "";
  public String secondaryInfo = "";

  /**
   * True between touch start and touch stop, so that bind calls made during a drag don't fight the
   * user's thumb position.
   */
  public boolean seeking = false;

  public MediaPlayerService3 mediaService;

  public ImageView playPauseButton;
  public ProgressBar trackProgress;
  public ImageView rewindButton;
  public ImageView fastForwardButton;
  public ImageView shuffleButton;
  public ImageView repeatButton;
  public ImageView albumImage;
  public ProgressBar albumLoader;

  public TextView timePlayed;
  public TextView timeRemain;
  public SeekBar seekBar;
  public ImageView infoButton;
  public TextView trackTitleView;
  public TextView trackAlbumView;
  public int playDrawable = R.drawable.ic_play_music;
  public int pauseDrawable = R.drawable.ic_pause_music;

  /**
   * Every id looked up here must exist in the mediaPlayer view; a missing one leaves a null field
   * and the listener setup below fails.
   */
  public MusicPlayerView(Activity activity, View mediaPlayer) {
    this.activity = activity;

    ProgressBar progress = (ProgressBar) mediaPlayer.findViewById(R.id.music_album_image_loader);
    this.albumLoader = progress;

    ImageView playPauseButton = (ImageView) mediaPlayer.findViewById(R.id.music_playpause);
    this.playPauseButton = playPauseButton;

    ProgressBar trackProgress = (ProgressBar) mediaPlayer.findViewById(R.id.trackProgressBar);
    this.trackProgress = trackProgress;

    ImageView rewindButton = (ImageView) mediaPlayer.findViewById(R.id.music_rewind);
    this.rewindButton = rewindButton;

    ImageView fastForwardButton = (ImageView) mediaPlayer.findViewById(R.id.music_ffwd);
    this.fastForwardButton = fastForwardButton;

    ImageView albumImage = (ImageView) mediaPlayer.findViewById(R.id.music_album_image);
    this.albumImage = albumImage;

    ImageView shuffleButton = (ImageView) mediaPlayer.findViewById(R.id.music_shuffle);
    this.shuffleButton = shuffleButton;

    ImageView repeatButton = (ImageView) mediaPlayer.findViewById(R.id.music_repeat);
    this.repeatButton = repeatButton;

    TextView timePlayed = (TextView) mediaPlayer.findViewById(R.id.track_time_played);
    this.timePlayed = timePlayed;

    TextView timeRemain = (TextView) mediaPlayer.findViewById(R.id.track_time_remain);
    this.timeRemain = timeRemain;

    TextView trackTitleView = (TextView) mediaPlayer.findViewById(R.id.track_title);
    this.trackTitleView = trackTitleView;

    TextView trackAlbumView = (TextView) mediaPlayer.findViewById(R.id.track_album);
    this.trackAlbumView = trackAlbumView;

    ImageView infoButton = (ImageView) mediaPlayer.findViewById(R.id.infobutton);
    infoButton.setOnClickListener(v -> MusicPlayerView.this.onInfoClicked(v));
    this.infoButton = infoButton;

    SeekBar seekBar = (SeekBar) mediaPlayer.findViewById(R.id.seekBar1);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
          // Only user drags are recorded. Programmatic setProgress calls from bindPlaybackState
          // also fire this callback, but they are ignored.
          MusicPlayerView.this.seekPosition = progress;
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        MusicPlayerView.this.seeking = true;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        MusicPlayerView.this.seeking = false;
        // The seek is sent once, on release, rather than on every progress change while dragging.
        MusicPlayerView.this.mediaService.dragSeek(MusicPlayerView.this.seekPosition);
      }
    });

    this.seekBar = seekBar;

    playPauseButton.setImageResource(playDrawable);

    playPauseButton.setOnClickListener(v -> onPlayPauseClicked(v));

    rewindButton.setOnClickListener(v -> onRewindClicked(v));

    fastForwardButton.setOnClickListener(v -> onFastForwardClicked(v));

    shuffleButton.setOnClickListener(v -> onShuffleClicked(v));

    repeatButton.setOnClickListener(v -> onRepeatClicked(v));
  }

  private void onInfoClicked(View v) {
    showInfoDialog();
  }

  private void onPlayPauseClicked(View v) {
    // Clicks count only after playback has elapsed time above zero. Before that, the button does
    // nothing.
    if(mediaService.getElapsedTime() > 0) {
      if (playing) {
        mediaService.pausePlayback();
      } else {
        mediaService.resumePlayback();
      }
    }
  }

  private void onRewindClicked(View v) {
    mediaService.skipToPrevious(false, false);
  }

  private void onFastForwardClicked(View v) {
    mediaService.skipToNext(false);
  }

  private void onShuffleClicked(View v) {
    mediaService.toggleShuffle();
  }

  private void onRepeatClicked(View v) {
    mediaService.refreshQueue();
  }

  public static String formatTime(Integer seconds) {
    if (seconds == null)
      return "";

    // Splits whole seconds into minutes and seconds with two digits each, for example 125 seconds
    // becomes "02:05".
    int minutes = (seconds % 3600) / 60;
    seconds = seconds % 60;

    return String.format(java.util.Locale.getDefault(), "%02d:%02d", minutes, seconds);
  }

  public static String formatTimeString(String seconds) {
    // Integer.parseInt throws NumberFormatException for text that is not a whole number.
    return formatTime(Integer.parseInt(seconds));
  }

  public void setMediaService(MediaPlayerService3 mediaService) {
    this.mediaService = mediaService;
  }

  public void showInfoDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    final View layout = activity.getLayoutInflater().inflate(R.layout.popup_scrollingtext, null);
    TextView scrollingText = layout.findViewById(R.id.scrollingText);
    scrollingText.setMovementMethod(new ScrollingMovementMethod());

    // When infoText is null the text is built from primaryInfo and secondaryInfo, skipping any
    // that equal "[]"; otherwise infoText is shown as it is.
    if (infoText == null && infoText != "") {
      String tmpStr = "";
      if (!TextUtils.equals(this.primaryInfo, "[]")) {
        tmpStr += this.primaryInfo + "\n";
      }
      if (!TextUtils.equals(this.secondaryInfo, "[]")) {
        tmpStr += this.secondaryInfo;
      }
      scrollingText.setText(tmpStr);
    }
    else {
      scrollingText.setText(infoText);
    }

    builder.setView(
            DialogHelper.INSTANCE
                    .createTitledContentView(activity, R.string.mediaplayer_information, layout)
    );
    builder.setNegativeButton(R.string.close_button, null);
    builder.show();
  }

  /**
   * A buffered value above zero shows the play/pause button and enables seeking. Zero or less
   * shows the progress spinner in its place and disables the seek bar.
   */
  public final void setLoadingState(int buffered) {
    if (buffered > 0) {
      playPauseButton.setVisibility(View.VISIBLE);
      trackProgress.setVisibility(View.GONE);
      seekBar.setEnabled(true);
    }
    else {
      playPauseButton.setVisibility(View.GONE);
      trackProgress.setVisibility(View.VISIBLE);
      seekBar.setEnabled(false);
    }
  }

  public void bindPlaybackState(boolean playing, int currentPlayback, int trackDuration, int timelineSize, String trackTitle, String albumName, String imageUrl, int buffered, String primaryInfo, String secondaryInfo, String infoText, boolean hasFastForward, boolean hasRewind, boolean hasShuffle, boolean hasRepeat, boolean lockState) {
    // INVISIBLE hides the four buttons but keeps their layout space, so the rest of the layout
    // does not shift when lockState changes.
    int action = lockState ? View.INVISIBLE : View.VISIBLE;

    this.shuffleButton.setVisibility(action);
    this.fastForwardButton.setVisibility(action);
    this.rewindButton.setVisibility(action);
    this.repeatButton.setVisibility(action);

    setLoadingState(buffered);

    // An album equal to the title is cleared so the same text isn't shown twice. If both are null,
    // TextUtils.equals treats them as equal and the album becomes "".
    if (TextUtils.equals(albumName, trackTitle)) {
      albumName = "";
    }

    // A null title leaves the view's current text in place.
    if (trackTitle != null && !this.cachedTitle.equals(trackTitle)) {
      trackTitleView.setText(trackTitle);
      this.cachedTitle = trackTitle;
    }

    if (albumName != null && !this.cachedAlbum.equals(albumName)) {
      trackAlbumView.setText(albumName);
      this.cachedAlbum = albumName;
    }

    if (this.playing != playing) {
      if (playing) {
        playPauseButton.setImageResource(pauseDrawable);
      } else {
        playPauseButton.setImageResource(playDrawable);
      }
      this.playing = playing;
    }

    seekBar.setMax(trackDuration);
    if(!seeking) {
      seekBar.setProgress(currentPlayback);
      // buffered is used as a percentage of the duration. For example, a duration of 200000 and
      // buffered 50 give (200000 / 100) * 50 = 100000.
      seekBar.setSecondaryProgress((trackDuration / 100) * buffered);
    }

    // Positions are in milliseconds and are cut to whole seconds. For example, 125400 becomes 125
    // and shows "02:05".
    timePlayed.setText(formatTimeString(currentPlayback / 1000 + ""));
    if(trackDuration <= currentPlayback) {
      timeRemain.setText("0:00");
    }
    else {
      // For example, a duration of 180000 and a position of 125400 leave 54600 ms, shown as
      // "-00:54".
      timeRemain.setText("-" + formatTimeString(((trackDuration - currentPlayback) / 1000) + ""));
    }

    // The image is requested on every bind with a non-empty URL. The spinner is shown first and
    // hidden by whichever callback fires.
    if(imageUrl != null && !imageUrl.isEmpty()) {
      albumLoader.setVisibility(View.VISIBLE);

      ImageLoader.INSTANCE.loadWithPlaceholderDrawable(
              imageUrl,
              albumImage,
              ImageScaleType.PLAIN,
              null,
              new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                  albumLoader.setVisibility(View.GONE);

                  return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                  albumLoader.setVisibility(View.GONE);

                  return false;
                }
              }
      );
    }

    this.secondaryInfo = secondaryInfo;
    this.primaryInfo = primaryInfo;
    this.infoText = infoText;
    // The info button is only made visible here. Nothing in this class hides it again after a
    // later bind with empty info.
    if (
            (primaryInfo != null && !primaryInfo.equals("[]") && !this.primaryInfo.isEmpty()) ||
                    (secondaryInfo != null && !this.secondaryInfo.equals("[]") && !secondaryInfo.isEmpty())
            ) {
      infoButton.setVisibility(View.VISIBLE);
    }

    // Next stays at full opacity when either fast-forward or shuffle is available, and is dimmed
    // to 0.2 only when neither is.
    if(hasFastForward) {
      fastForwardButton.setAlpha(1.0f);
    }
    else if(hasShuffle) {
      fastForwardButton.setAlpha(1.0f);
    }
    else {
      fastForwardButton.setAlpha(0.2f);
    }

    if(hasRewind) {
      rewindButton.setAlpha(1.0f);
    }
    else {
      rewindButton.setAlpha(0.2f);
    }

    if(hasShuffle) {
      shuffleButton.setAlpha(1.0f);
    }
    else {
      shuffleButton.setAlpha(0.2f);
    }

    if(hasRepeat) {
      repeatButton.setAlpha(1.0f);
    }
    else {
      repeatButton.setAlpha(0.2f);
    }
  }
}
