// Stands in for the app's server's tracking endpoints (AnalyticsServiceRetrofit through
// AnalyticsRemoteSource): the legacy event call and the packets of events posted to the analytics
// address. It keeps the events it received, in order, for the tests to read.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer.Fail;

/** Legacy tracking events and packets of analytics events; a packet needs the app's analytics id. */
public final class AnalyticsRoutes {

    /** The names of the events received, in the order they came (legacy ones as their event_type). */
    public static final List<String> received = new ArrayList<>();

    static void register(StandInServer server) {
        received.clear();
        server.route("POST", "/api/v1/tracking/events", true, c -> {
            received.add(c.q("event_type", ""));
            return new JsonObject();
        });
        server.route("POST", "/api/v1/analytics/events", false, c -> {
            if (c.str("app_id") == null || c.str("app_id").isEmpty()) throw new Fail(422, "app_id is missing");
            JsonArray events = c.body.getAsJsonArray("events");
            for (JsonElement e : events) received.add(e.getAsJsonObject().get("name").getAsString());
            return AccountRoutes.obj("received", new com.google.gson.JsonPrimitive(events.size()));
        });
    }

    private AnalyticsRoutes() {}
}
