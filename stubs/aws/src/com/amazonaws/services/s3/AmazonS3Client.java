// Stands in for com.amazonaws.services.s3.AmazonS3Client of the AWS Android SDK (aws-android-sdk-s3), which no registry serves.
// No AWS host is reached: the bucket that the app's upload parameters hand out is the address of the upload
// target (the stand-in server's), and an object goes there by an HTTP PUT to <bucket>/<key>, with the session
// credentials as headers. Progress goes to the request's listener: the bytes sent, then completed (4) or failed (8).
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AmazonS3Client {
    private final AWSCredentials credentials;

    public AmazonS3Client(AWSCredentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Returns nothing and swallows IOException, reporting failure only as the listener's failed
     * event; the SDK's putObject returns a PutObjectResult and throws AmazonClientException on
     * failure.
     */
    public void putObject(PutObjectRequest request) {
        ProgressListener listener = request.getGeneralProgressListener();
        try {
            long sent = put(request.getBucketName(), request.getKey(), request.getInputStream(), request.getMetadata());
            if (listener != null) {
                // All the bytes are reported in one event after the upload ends, not while they
                // are being sent.
                listener.progressChanged(new ProgressEvent(sent, 0));
                listener.progressChanged(new ProgressEvent(0, ProgressEvent.COMPLETED_EVENT_CODE));
            }
        } catch (IOException e) {
            if (listener != null) listener.progressChanged(new ProgressEvent(0, ProgressEvent.FAILED_EVENT_CODE));
        }
    }

    /** PUTs the stream to bucket/key; the count of bytes sent, or an IOException on a failed answer. */
    long put(String bucket, String key, InputStream in, ObjectMetadata metadata) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(bucket + "/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        if (metadata.getContentType() != null) c.setRequestProperty("Content-Type", metadata.getContentType());
        c.setRequestProperty("X-Amz-Access-Key", credentials.getAWSAccessKeyId());
        if (credentials instanceof AWSSessionCredentials) {
            c.setRequestProperty("X-Amz-Security-Token", ((AWSSessionCredentials) credentials).getSessionToken());
        }
        long sent = 0;
        try (OutputStream out = c.getOutputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) { out.write(buf, 0, n); sent += n; }
        }
        int status = c.getResponseCode();
        c.disconnect();
        if (status / 100 != 2) throw new IOException("upload answered " + status);
        return sent;
    }
}
