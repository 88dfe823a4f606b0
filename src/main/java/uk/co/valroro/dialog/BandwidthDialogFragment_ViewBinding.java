/*
 * Binds BandwidthDialogFragment's views from an inflated layout and attaches click listeners to
 * its two buttons. unbind reverses every assignment and removes the listeners.
 */
package uk.co.valroro.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.valroro.gifting4women.R;

public class BandwidthDialogFragment_ViewBinding implements Unbinder {
  private BandwidthDialogFragment target;

  private View cancelButtonView;

  private View retestButtonView;

  public BandwidthDialogFragment_ViewBinding(final BandwidthDialogFragment target, View source) {
    this.target = target;
    // A missing view or a view of the wrong type makes this lookup throw, naming the field in the
    // message.
    target.bandwidthProgress = Utils.findRequiredViewAsType(source, R.id.bandwidth_progress, "field 'bandwidthProgress'", ProgressBar.class);
    target.testingConnectionStatus = Utils.findRequiredViewAsType(source, R.id.testing_connection_status, "field 'testingConnectionStatus'", TextView.class);
    target.testingConnectionStatus2 = Utils.findRequiredViewAsType(source, R.id.testing_connection_status2, "field 'testingConnectionStatus2'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onClickCancel'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    // The debouncing listener drops a click that arrives right after another, so onClickCancel
    // runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.retest_button, "field 'retestButton' and method 'onClickRetest'");
    target.retestButton = Utils.castView(view, R.id.retest_button, "field 'retestButton'", Button.class);
    // The view references are kept only so unbind can detach the listeners later.
    retestButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetest();
      }
    });
  }

  @Override
  public void unbind() {
    BandwidthDialogFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.bandwidthProgress = null;
    target.testingConnectionStatus = null;
    target.testingConnectionStatus2 = null;
    target.cancelButton = null;
    target.retestButton = null;
    // Removing the listeners stops the views from holding references back to the fragment after
    // unbinding.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    retestButtonView.setOnClickListener(null);
    retestButtonView = null;
  }
}
