// Stands in for com.amazonaws.event.ProgressEvent of the AWS Android SDK (aws-android-sdk-core), which no registry serves:
// the bytes an event reports and its code (4 completed, 8 failed, as the SDK numbers them).
package com.amazonaws.event;

public class ProgressEvent {
    public static final int COMPLETED_EVENT_CODE = 4;
    public static final int FAILED_EVENT_CODE = 8;

    private final long bytesTransferred;
    private final int eventCode;

    public ProgressEvent(long bytesTransferred, int eventCode) {
        this.bytesTransferred = bytesTransferred;
        this.eventCode = eventCode;
    }

    public long getBytesTransferred() { return bytesTransferred; }

    public int getEventCode() { return eventCode; }
}
