// Stands in for the app's own server's livestream endpoints (LiveStreamServiceRetrofit): creating a stream,
// its state (standby, or live with its broadcast), its source address and its viewer count.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer.Fail;

/** Streams by id, each with its creator's group; a stream gets a resource address once it goes live with a broadcast. */
final class LiveStreamRoutes {

    static final String BROADCAST_APP = "standin-broadcast-app", VIEW_APP = "standin-view-app";

    private final Store st;
    private final Map<Long, JsonObject> streams = new HashMap<>();

    private LiveStreamRoutes(Store st) { this.st = st; }

    static void register(StandInServer server) {
        LiveStreamRoutes r = new LiveStreamRoutes(server.store);
        server.route("POST", "/api/v2/livestreams", true, r::create);
        server.route("GET", "/api/v2/livestreams/{id}", true, c -> AccountRoutes.obj("livestream", r.stream(c)));
        server.route("PUT", "/api/v2/livestreams/{id}", true, r::state);
        server.route("PATCH", "/api/v2/livestreams/{id}", true, r::state);
        server.route("POST", "/api/v2/livestreams/{id}/viewers", true, r::viewers);
    }

    /** JSON body (type, broadcast_id); the stream starts in standby with no resource address. */
    private synchronized JsonElement create(StandInServer.Call c) {
        JsonObject s = new JsonObject();
        long id = st.newId();
        s.addProperty("id", id);
        s.add("group_key", null);
        s.addProperty("state", "standby");
        s.add("resource_uri", null);
        s.addProperty("broadcast_application_id", BROADCAST_APP);
        s.addProperty("view_application_id", VIEW_APP);
        streams.put(id, s);
        return AccountRoutes.obj("livestream", s);
    }

    private synchronized JsonObject stream(StandInServer.Call c) {
        JsonObject s = streams.get(Long.parseLong(c.params.get("id")));
        if (s == null) throw new Fail(404, "no such livestream");
        return s;
    }

    /** Form fields state, push_enabled, broadcast_id; live needs a broadcast id, which names the resource. */
    private synchronized JsonElement state(StandInServer.Call c) {
        JsonObject s = stream(c);
        Map<String, String> form = form(c.raw);
        String state = form.get("state"), broadcast = form.get("broadcast_id");
        if (!"standby".equals(state) && !"live".equals(state)) throw new Fail(422, "unknown state");
        if ("live".equals(state)) {
            if (broadcast == null || broadcast.isEmpty()) throw new Fail(422, "broadcast_id is required to go live");
            // The .invalid top-level domain is reserved never to resolve, so this address names
            // the broadcast but leads to no stream, as a real stream's address would.
            s.addProperty("resource_uri", "https://broadcast.standin.invalid/" + broadcast);
        }
        s.addProperty("state", state);
        return AccountRoutes.obj("livestream", s);
    }

    private synchronized JsonElement viewers(StandInServer.Call c) {
        JsonObject s = stream(c);
        if (c.body.has("count")) s.add("viewer_count", c.body.get("count"));
        return new JsonObject();
    }

    private static Map<String, String> form(byte[] raw) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
        }
        return form;
    }
}
