/*
 * Fills ExoPlayerFragment2's player, overlay and debug fields from the given root in one pass.
 * Each lookup throws through ButterKnife's Utils, naming the field, if the id is absent or the
 * view has the wrong type. No click listeners are attached here.
 */
package uk.co.valroro.domain.livechat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bambuser.broadcaster.SurfaceViewWithAutoAR;

import uk.co.valroro.gifting4women.R;

/**
 * Binds ExoPlayerFragment2's @BindView fields from fragment_exoplayer. Its @OnClick() on
 * onClickGoLive names no view id, so it binds no listener here.
 */
public final class ExoPlayerFragment2_ViewBinding implements Unbinder {
  public ExoPlayerFragment2_ViewBinding(ExoPlayerFragment2 target, View source) {
    // Two separate surface views, surface1 and surface2, each need their own id in the layout.
    target.mSurface1 = Utils.findRequiredViewAsType(source, R.id.surface1, "field 'mSurface1'", SurfaceViewWithAutoAR.class);
    target.mSurface2 = Utils.findRequiredViewAsType(source, R.id.surface2, "field 'mSurface2'", SurfaceViewWithAutoAR.class);
    target.mMediaPlayerInfo = Utils.findRequiredViewAsType(source, R.id.mediaPlayerInfo, "field 'mMediaPlayerInfo'", TextView.class);
    // These overlays and the buffering indicator are kept as plain Views, with no type check.
    target.mBufferingProgress = Utils.findRequiredView(source, R.id.bufferingProgress, "field 'mBufferingProgress'");
    target.mMediaPlayerInfoOverlay = Utils.findRequiredView(source, R.id.mediaPlayerInfoOverlay, "field 'mMediaPlayerInfoOverlay'");
    target.mStreamingInfoOverlay = Utils.findRequiredView(source, R.id.streamingInfoOverlay, "field 'mStreamingInfoOverlay'");
    target.mStreamInfo = Utils.findRequiredViewAsType(source, R.id.streamInfo, "field 'mStreamInfo'", TextView.class);
    target.mPremiumLabel = Utils.findRequiredViewAsType(source, R.id.premiumLabel, "field 'mPremiumLabel'", TextView.class);
    target.mVideoFrame = Utils.findRequiredViewAsType(source, R.id.videoFrame, "field 'mVideoFrame'", FrameLayout.class);
    target.liveStreamWrapper = Utils.findRequiredViewAsType(source, R.id.livestream_wrapper, "field 'liveStreamWrapper'", FrameLayout.class);
    target.goLiveOverlay = Utils.findRequiredView(source, R.id.goLiveOverlay, "field 'goLiveOverlay'");
    // The debug block, checkbox, text and log-level spinner must all be in the layout, or binding
    // throws.
    target.mDebugBlock = Utils.findRequiredViewAsType(source, R.id.player_debug_block, "field 'mDebugBlock'", LinearLayout.class);
    target.mPlayerDebugCheckbox = Utils.findRequiredViewAsType(source, R.id.player_debug_checkbox, "field 'mPlayerDebugCheckbox'", CheckBox.class);
    target.mPlayerDebugText = Utils.findRequiredViewAsType(source, R.id.player_debug_text, "field 'mPlayerDebugText'", TextView.class);
    target.mLogLevelSpinner = Utils.findRequiredViewAsType(source, R.id.log_level_spinner, "field 'mLogLevelSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
  }
}
