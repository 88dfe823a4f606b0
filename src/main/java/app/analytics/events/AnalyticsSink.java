/*
 * Receives named events with value maps and increments named counters.
 */
package app.analytics.events;

import java.util.Map;

public interface AnalyticsSink {

    void logEvent(String key, Map<String, Object> values);

    void incrementCounter(String key, int incrVal);
}
