// Stands in for com.amazonaws.auth.AWSCredentials of the AWS Android SDK (aws-android-sdk-core), which no registry serves.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
