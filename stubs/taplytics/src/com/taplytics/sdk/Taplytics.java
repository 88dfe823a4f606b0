// Stands in for the Taplytics Android SDK (com.taplytics.sdk.Taplytics), which no registry serves:
// the calls the app makes, each doing nothing.
package com.taplytics.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Empty bodies; Taplytics itself starts, logs and sends events.
 */
public final class Taplytics {

    private Taplytics() {
    }

    public static void startTaplytics(Context context, String apiKey) {
    }

    public static void setUserAttributes(JSONObject attributes) {
    }

    public static void logEvent(String eventName) {
    }

    public static void deviceLink(String link) {
    }

    public static void resetAppUser() {
    }
}
