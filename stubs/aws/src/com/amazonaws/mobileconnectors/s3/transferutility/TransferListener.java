// Stands in for com.amazonaws.mobileconnectors.s3.transferutility.TransferListener of the AWS Android SDK (aws-android-sdk-s3),
// which no registry serves.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
