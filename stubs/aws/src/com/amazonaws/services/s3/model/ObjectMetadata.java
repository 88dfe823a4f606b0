// Stands in for com.amazonaws.services.s3.model.ObjectMetadata of the AWS Android SDK (aws-android-sdk-s3), which no registry serves.
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
    private String contentType;
    private long contentLength;

    public String getContentType() { return contentType; }

    public void setContentType(String contentType) { this.contentType = contentType; }

    public long getContentLength() { return contentLength; }

    public void setContentLength(long contentLength) { this.contentLength = contentLength; }
}
