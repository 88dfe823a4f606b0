// Stands in for com.amazonaws.services.s3.model.PutObjectRequest of the AWS Android SDK (aws-android-sdk-s3), which no registry serves.
package com.amazonaws.services.s3.model;

import com.amazonaws.event.ProgressListener;

import java.io.InputStream;

/**
 * The bucket, key, stream and metadata are fixed once the request is built; the SDK's
 * PutObjectRequest also has setters for them.
 */
public class PutObjectRequest {
    private final String bucketName;
    private final String key;
    private final InputStream inputStream;
    private final ObjectMetadata metadata;
    private ProgressListener generalProgressListener;

    public PutObjectRequest(String bucketName, String key, InputStream input, ObjectMetadata metadata) {
        this.bucketName = bucketName;
        this.key = key;
        this.inputStream = input;
        this.metadata = metadata;
    }

    public String getBucketName() { return bucketName; }

    public String getKey() { return key; }

    public InputStream getInputStream() { return inputStream; }

    public ObjectMetadata getMetadata() { return metadata; }

    public ProgressListener getGeneralProgressListener() { return generalProgressListener; }

    public void setGeneralProgressListener(ProgressListener listener) { this.generalProgressListener = listener; }
}
