/*
 * Dialog that checks uplink bandwidth through the host broadcast activity's Broadcaster. The first
 * onResume in that activity only fetches the broadcaster and registers the speed observer. A later
 * resume, or Retest, starts the test. The observer passes each result to handleBandwidthResult,
 * which either marks the connection usable and dismisses, or shows Retest and Cancel. Destroying
 * the fragment tells the activity that uplink testing has stopped.
 */
package uk.co.valroro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bambuser.broadcaster.Broadcaster;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.client.core.network.BandwidthSubject;
import app.logging.LogHub;
import app.image.glide.ImageLoader;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2;
import uk.co.valroro.gifting4women.R;

public class BandwidthDialogFragment extends DialogFragment {

    @BindView(R.id.bandwidth_progress)
    public ProgressBar bandwidthProgress;
    @BindView(R.id.testing_connection_status)
    public TextView testingConnectionStatus;
    @BindView(R.id.testing_connection_status2)
    public TextView testingConnectionStatus2;
    @BindView(R.id.cancel_button)
    public Button cancelButton;
    @BindView(R.id.retest_button)
    public Button retestButton;

    public BandwidthSubject connectionTester;

    public Broadcaster broadcaster;

    public BandwidthDialogFragment() {}

    /**
     * The listener argument is not stored. The constructor keeps the fragment retained and injects
     * it from the application component.
     */
    @SuppressLint("ValidFragment")
    public BandwidthDialogFragment(DialogInterface.OnClickListener onNoPositiveClicker) {
        super();
        // Because the instance is retained across activity recreation, broadcaster stays set, and
        // the next onResume takes the startPretest branch.
        setRetainInstance(true);
        DiscipleApplication.Companion.getApplication().appComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle("Testing network connection");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_artist_bandwidth, null);
        ButterKnife.bind(this, view);
        // The progress bar range is 0 to 10; nothing in this class moves it.
        bandwidthProgress.setMax(10);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ArtistBroadcastActivity2) getActivity()).setUplinkTesting(false);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops view teardown from reaching the fragment's dismiss
        // handling, so a retained fragment is not removed when its view is destroyed on
        // recreation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Dialog dialog = getDialog();
        final FragmentActivity activity = getActivity();
        if (dialog != null) {
            // The dialog gets half the screen width and wraps its height; for example, a 1080 px
            // wide screen gives a 540 px wide dialog.
            int width = ImageLoader.INSTANCE.getScreenWidth(activity);
            dialog.getWindow().setLayout(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // In an ArtistBroadcastActivity2 with no broadcaster yet, this only fetches the
        // broadcaster and wires the observer, without starting a test. If the host is any other
        // activity and broadcaster is null, nothing happens.
        if (activity instanceof ArtistBroadcastActivity2 && broadcaster == null) {
            broadcaster = ((ArtistBroadcastActivity2) activity).getBroadcaster();
            broadcaster.setUplinkSpeedObserver((speed, bestParameters) -> onUplinkSpeedMeasured(speed, bestParameters));
        } else if (broadcaster != null) {
            startPretest();
        }
    }

    /**
     * Called by the broadcaster with the measured speed and whether its best parameters can be
     * used; every result is logged before it is handled.
     */
    private void onUplinkSpeedMeasured(long speed, boolean bestParameters) {
        LogHub.INSTANCE.warn("BandwidthDialogFragment", "UPLINK TEST: " + speed + " " + bestParameters);
        handleBandwidthResult(speed, bestParameters);
    }

    public final void handleBandwidthResult(long speed, boolean bestParameters) {
        LogHub.INSTANCE.infoLive("BANDWIDTH_TEST", "Bandwidth test completed " + speed + " can stream = " + bestParameters, null);
        // Passing needs both a speed strictly above the minimum and bestParameters true. For
        // example, a speed equal to the minimum, or a fast speed with false, falls to POOR.
        if (speed > ArtistBroadcastActivity2.Companion.getMinUplinkSpeed() && bestParameters) {
            showConnectionStatus(ArtistBroadcastActivity2.ConnectionStatus.AVERAGE);
            // On success the dialog closes; onDestroy then clears the activity's uplink testing
            // flag.
            dismiss();
        } else {
            showConnectionStatus(ArtistBroadcastActivity2.ConnectionStatus.POOR);
            showTestFailed();
        }
    }

    /**
     * Shows the Retest and Cancel buttons that startPretest hid, so the user can choose again
     * after a failed test.
     */
    public final void showTestFailed() {
        LogHub.INSTANCE.errorLive("BANDWIDTH_TEST", "Connection Test Failed", null);
        retestButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * Needs a non-null broadcaster and bound views. It resets the status texts and hides both
     * buttons while the test runs; the result comes back through onUplinkSpeedMeasured.
     */
    public final void startPretest() {
        LogHub.INSTANCE.infoLive("BANDWIDTH_TEST", "Starting pretest", Boolean.TRUE);
        testingConnectionStatus.setText("");
        testingConnectionStatus2.setText("Please wait.");
        retestButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        broadcaster.startUplinkTest();
    }

    public final void showConnectionStatus(ArtistBroadcastActivity2.ConnectionStatus connectionStatus) {
        // The activity can be null once the fragment is detached, so a late result updates
        // nothing.
        ArtistBroadcastActivity2 activity = (ArtistBroadcastActivity2) getActivity();
        if (activity != null) {
            activity.applyConnectionStatus(true, connectionStatus, testingConnectionStatus, testingConnectionStatus2);
        }
    }

    /**
     * The annotation names no view id; the binding class attaches this method to cancel_button.
     */
    @OnClick
    public void onClickCancel() {
        LogHub.INSTANCE.debugLive("BANDWIDTH_TEST", "onClickCancel");
        dismiss();
        // Cancelling also finishes the host activity, not just the dialog.
        getActivity().finish();
    }

    /**
     * The binding class attaches this method to retest_button; it reruns the same test on the
     * existing broadcaster.
     */
    @OnClick
    public void onClickRetest() {
        LogHub.INSTANCE.debugLive("BANDWIDTH_TEST", "onClickRetest");
        startPretest();
    }

}
