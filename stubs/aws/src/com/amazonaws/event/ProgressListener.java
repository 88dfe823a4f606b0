// Stands in for com.amazonaws.event.ProgressListener of the AWS Android SDK (aws-android-sdk-core), which no registry serves.
package com.amazonaws.event;

public interface ProgressListener {
    void progressChanged(ProgressEvent event);
}
