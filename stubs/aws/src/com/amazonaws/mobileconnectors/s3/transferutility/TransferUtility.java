// Stands in for com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility of the AWS Android SDK (aws-android-sdk-s3),
// which no registry serves: upload() sends the file on a background thread through the client's PUT to the
// upload target (see the AmazonS3Client stand-in) and reports to the transfer's observer.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final AmazonS3Client s3;

    private TransferUtility(AmazonS3Client s3) {
        this.s3 = s3;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A missing file only ends as FAILED on the observer here; the SDK's upload throws
     * IllegalArgumentException for it at once.
     */
    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata) {
        final TransferObserver observer = new TransferObserver(IDS.incrementAndGet());
        new Thread(() -> {
            try (InputStream in = new FileInputStream(file)) {
                PutObjectRequest request = new PutObjectRequest(bucket, key, in, metadata);
                final boolean[] completed = {false};
                request.setGeneralProgressListener(e -> completed[0] |= e.getEventCode() == ProgressEvent.COMPLETED_EVENT_CODE);
                s3.putObject(request);
                if (!completed[0]) throw new java.io.IOException("upload failed");
                observer.progress(file.length(), file.length());
                observer.state(TransferState.COMPLETED);
            } catch (Exception e) {
                observer.state(TransferState.FAILED);
            }
        }, "transfer-" + key).start();
        return observer;
    }

    public static class Builder {
        private AmazonS3Client s3;

        public Builder s3Client(AmazonS3Client s3) {
            this.s3 = s3;
            return this;
        }

        /**
         * Ignores the context; the SDK's build() throws when the context or the client is unset.
         */
        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(s3);
        }
    }
}
