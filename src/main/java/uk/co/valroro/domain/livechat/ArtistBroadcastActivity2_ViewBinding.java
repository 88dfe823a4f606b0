/*
 * Wires ArtistBroadcastActivity2's view fields and click handlers from the given root view. Each
 * lookup uses ButterKnife's Utils, which throws an IllegalStateException naming the field or
 * method when the id is absent, or when the view is not of the requested type. Every click
 * listener is a DebouncingOnClickListener, so a second click arriving before the debounce resets
 * is dropped. All binding happens in the constructor, so every field is set before the constructor
 * returns.
 */
package uk.co.valroro.domain.livechat;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valroro.gifting4women.R;

/**
 * Binds ArtistBroadcastActivity2's @BindView fields and @OnClick methods from
 * activity_artist_broadcast_2 (ButterKnife.bind(activity) passes the window's decor view as source).
 */
public final class ArtistBroadcastActivity2_ViewBinding implements Unbinder {
  /**
   * The target is final so the anonymous click listeners can call back into it.
   */
  public ArtistBroadcastActivity2_ViewBinding(final ArtistBroadcastActivity2 target, View source) {
    // Reused for each view that needs both a field and a click listener.
    View view;
    target.connectionOverlay = Utils.findRequiredView(source, R.id.connection_overlay, "field 'connectionOverlay'");
    target.testingOverlay = Utils.findRequiredView(source, R.id.testing_overlay, "field 'testingOverlay'");
    target.standbyOverlay = Utils.findRequiredView(source, R.id.standby_overlay, "field 'standbyOverlay'");
    target.thisWayUpOverlay = Utils.findRequiredView(source, R.id.this_way_up_overlay, "field 'thisWayUpOverlay'");
    target.glowingLiveIndicator = Utils.findRequiredView(source, R.id.glowing_live_indicator, "field 'glowingLiveIndicator'");
    target.testingConnectionStatus = Utils.findRequiredViewAsType(source, R.id.testing_connection_status, "field 'testingConnectionStatus'", TextView.class);
    target.testingConnectionStatus2 = Utils.findRequiredViewAsType(source, R.id.testing_connection_status2, "field 'testingConnectionStatus2'", TextView.class);
    // Found once as a plain View to attach the click listener, then cast to ImageView for the
    // field.
    view = Utils.findRequiredView(source, R.id.switch_camera_button, "field 'switchCameraButton' and method 'onSwitchCameraButton'");
    target.switchCameraButton = Utils.castView(view, R.id.switch_camera_button, "field 'switchCameraButton'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCameraButton();
      }
    });
    // Same pattern as the switch-camera button: one lookup serves the field and the click to
    // onCameraLiveButton.
    view = Utils.findRequiredView(source, R.id.camera_live_button, "field 'cameraLiveButton' and method 'onCameraLiveButton'");
    target.cameraLiveButton = Utils.castView(view, R.id.camera_live_button, "field 'cameraLiveButton'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraLiveButton();
      }
    });
    // Standby button: field plus a click that calls onCameraStandbyButton.
    view = Utils.findRequiredView(source, R.id.camera_standby_button, "field 'cameraStandbyButton' and method 'onCameraStandbyButton'");
    target.cameraStandbyButton = Utils.castView(view, R.id.camera_standby_button, "field 'cameraStandbyButton'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraStandbyButton();
      }
    });
    // The stop button's handler is onStopCameraButton, whose name differs in word order from the
    // field.
    view = Utils.findRequiredView(source, R.id.camera_stop_button, "field 'cameraStopButton' and method 'onStopCameraButton'");
    target.cameraStopButton = Utils.castView(view, R.id.camera_stop_button, "field 'cameraStopButton'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopCameraButton();
      }
    });
    target.urlInfo = Utils.findRequiredViewAsType(source, R.id.url_info, "field 'urlInfo'", TextView.class);
    // The field and its click method are both named flip.
    view = Utils.findRequiredView(source, R.id.flip, "field 'flip' and method 'flip'");
    target.flip = Utils.castView(view, R.id.flip, "field 'flip'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flip();
      }
    });
    // These stats and status views are read-only text targets with no listeners.
    target.timeInStandBySecs = Utils.findRequiredViewAsType(source, R.id.time_in_standby_secs, "field 'timeInStandBySecs'", TextView.class);
    target.nanoStats = Utils.findRequiredViewAsType(source, R.id.nano_stats, "field 'nanoStats'", TextView.class);
    target.netStats = Utils.findRequiredViewAsType(source, R.id.net_stats, "field 'netStats'", TextView.class);
    target.viewersCount = Utils.findRequiredViewAsType(source, R.id.viewers_count, "field 'viewersCount'", TextView.class);
    target.broadcastSurfaceWrap = Utils.findRequiredViewAsType(source, R.id.broadcast_surface_wrap, "field 'broadcastSurfaceWrap'", FrameLayout.class);
    target.pubnubState = Utils.findRequiredViewAsType(source, R.id.pubnub_state, "field 'pubnubState'", TextView.class);
    target.pubnubMessage = Utils.findRequiredViewAsType(source, R.id.pubnub_message, "field 'pubnubMessage'", TextView.class);
    target.waitingPeriodForStandBy = Utils.findRequiredViewAsType(source, R.id.waiting_period_for_standby, "field 'waitingPeriodForStandBy'", TextView.class);
    // No field is kept for this view; only its click is bound, and the clicked view is passed on
    // to togglePubnub.
    view = Utils.findRequiredView(source, R.id.toggle_pubnub, "method 'togglePubnub'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.togglePubnub(p0);
      }
    });
    // Also bound only for its click; toggleStreaming takes no argument.
    view = Utils.findRequiredView(source, R.id.toggle_streaming, "method 'toggleStreaming'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleStreaming();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
