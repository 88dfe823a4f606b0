// Stands in for com.amazonaws.mobileconnectors.s3.transferutility.TransferState of the AWS Android SDK (aws-android-sdk-s3),
// which no registry serves: the states that the app reads.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
