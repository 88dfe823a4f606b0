// Stands in for com.amazonaws.auth.AWSSessionCredentials of the AWS Android SDK (aws-android-sdk-core), which no registry serves.
package com.amazonaws.auth;

public interface AWSSessionCredentials extends AWSCredentials {
    String getSessionToken();
}
