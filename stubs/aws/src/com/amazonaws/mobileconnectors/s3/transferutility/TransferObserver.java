// Stands in for com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver of the AWS Android SDK (aws-android-sdk-s3),
// which no registry serves: one transfer's listener; a listener set after the transfer moved on hears its last state.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private TransferListener listener;
    private TransferState state = TransferState.IN_PROGRESS;
    private long bytesCurrent, bytesTotal;

    TransferObserver(int id) {
        this.id = id;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
        if (listener != null && state != TransferState.IN_PROGRESS) {
            listener.onProgressChanged(id, bytesCurrent, bytesTotal);
            listener.onStateChanged(id, state);
        }
    }

    synchronized void progress(long current, long total) {
        bytesCurrent = current;
        bytesTotal = total;
        if (listener != null) listener.onProgressChanged(id, current, total);
    }

    synchronized void state(TransferState newState) {
        state = newState;
        if (listener != null) listener.onStateChanged(id, newState);
    }
}
