// Stands in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics, in
// play-services-analytics-impl, which the registry does not serve at 17.0.0): one instance per
// process that sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private boolean dryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Stored but never read: this stub sends no hits at all, while Google Analytics holds hits
     * back only in dry run.
     */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }
}
