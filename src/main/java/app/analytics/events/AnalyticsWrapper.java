/*
 * Holds one AnalyticsSink, fixed at construction and publicly readable.
 */
package app.analytics.events;

public class AnalyticsWrapper {
    public final AnalyticsSink analytics;

    public AnalyticsWrapper(AnalyticsSink trackerIn){
        analytics = trackerIn;
    }
}
