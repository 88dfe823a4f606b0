/*
 * Looks up the fragment's views in a given root view and stores them in its fields, once, in the
 * constructor. Required lookups go through ButterKnife's Utils, which throws an
 * IllegalStateException naming the field when the id is absent. The typed lookups also cast to the
 * field's type. The two optional lookups leave their field null instead of throwing.
 */
package uk.co.valroro.domain.player;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import uk.co.valroro.gifting4women.R;
import uk.co.valroro.view.ExoTextureView;

/**
 * Binds ExoPlayerVODFragment2's @BindView fields from fragment_exoplayer_vod. surfaceView and
 * textureView are nullable fields, so they are optional (null when the layout lacks them).
 */
public final class ExoPlayerVODFragment2_ViewBinding implements Unbinder {
  /**
   * Assigns straight into the target's fields, so they must be visible to this class. The order of
   * lookups does not matter, since each one reads only the source.
   */
  public ExoPlayerVODFragment2_ViewBinding(ExoPlayerVODFragment2 target, View source) {
    // A view found under the id but of another type fails the cast and throws as well.
    target.bufferingProgress = Utils.findRequiredViewAsType(source, R.id.vod_buffering_progress, "field 'bufferingProgress'", ProgressBar.class);
    // Untyped lookups give a plain View, so no cast can fail for these.
    target.closeButton = Utils.findRequiredView(source, R.id.vod_close_button, "field 'closeButton'");
    target.infoOverlay = Utils.findRequiredView(source, R.id.vod_info_overlay, "field 'infoOverlay'");
    target.likeButtonImg = Utils.findRequiredViewAsType(source, R.id.vod_like_button_img, "field 'likeButtonImg'", ImageView.class);
    target.likeProgress = Utils.findRequiredViewAsType(source, R.id.vod_like_progress, "field 'likeProgress'", ProgressBar.class);
    target.mediaPlayerInfo = Utils.findRequiredViewAsType(source, R.id.vod_media_player_info, "field 'mediaPlayerInfo'", TextView.class);
    target.muteView = Utils.findRequiredViewAsType(source, R.id.vod_mute_view, "field 'muteView'", AppCompatImageView.class);
    target.postVideoDivider = Utils.findRequiredView(source, R.id.vod_post_video_divider, "field 'postVideoDivider'");
    target.postVideoOptionsBottom = Utils.findRequiredView(source, R.id.vod_post_video_options_bottom, "field 'postVideoOptionsBottom'");
    target.postVideoOptionsLayout = Utils.findRequiredView(source, R.id.vod_post_video_options_layout, "field 'postVideoOptionsLayout'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.vod_root_view, "field 'rootView'", ViewGroup.class);
    target.shareAllButton = Utils.findRequiredViewAsType(source, R.id.vod_share_all_button, "field 'shareAllButton'", ImageView.class);
    target.shareFbButton = Utils.findRequiredViewAsType(source, R.id.vod_share_fb_button, "field 'shareFbButton'", ImageView.class);
    target.shareLabel = Utils.findRequiredViewAsType(source, R.id.vod_share_label, "field 'shareLabel'", TextView.class);
    // A missing id here gives null rather than an exception.
    target.surfaceView = Utils.findOptionalViewAsType(source, R.id.vod_surface_view, "field 'surfaceView'", SurfaceView.class);
    target.textureView = Utils.findOptionalViewAsType(source, R.id.vod_texture_view, "field 'textureView'", ExoTextureView.class);
    target.tweetButton = Utils.findRequiredViewAsType(source, R.id.vod_tweet_button, "field 'tweetButton'", ImageView.class);
    target.videoCommentButton = Utils.findRequiredViewAsType(source, R.id.vod_video_comment_button, "field 'videoCommentButton'", LinearLayout.class);
    target.videoControlsOverlay = Utils.findRequiredView(source, R.id.vod_video_controls_overlay, "field 'videoControlsOverlay'");
    target.videoCornerLikeButton = Utils.findRequiredViewAsType(source, R.id.vod_video_corner_like_button, "field 'videoCornerLikeButton'", TextView.class);
    target.videoCornerLikeImage = Utils.findRequiredViewAsType(source, R.id.vod_video_corner_like_image, "field 'videoCornerLikeImage'", ImageView.class);
    target.videoFrame = Utils.findRequiredViewAsType(source, R.id.vod_video_frame, "field 'videoFrame'", AspectRatioFrameLayout.class);
    target.videoLikeButton = Utils.findRequiredViewAsType(source, R.id.vod_video_like_button, "field 'videoLikeButton'", LinearLayout.class);
  }

  /**
   * Nothing is released: the fields keep the views the constructor set.
   */
  @Override
  public void unbind() {
  }
}
