// Stands in for the app's own server's notification activities (ActivitiesServiceRetrofit): each
// account's activities (two on first read: a like of a post and a friend request), their count of
// unseen ones, marking one or all of them seen.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer.Fail;

/** The notification centre of the signed-in account. */
final class ActivityRoutes {

    private final Store st;
    private final Map<Long, Map<String, JsonObject>> activities = new HashMap<>();   // account -> id -> activity

    private ActivityRoutes(Store st) { this.st = st; }

    static void register(StandInServer server) {
        ActivityRoutes r = new ActivityRoutes(server.store);
        server.route("GET", "/api/v2/activities", true, r::list);
        server.route("GET", "/api/v2/new_activities/total_count", true, r::count);
        server.route("POST", "/api/v2/new_activities/mark_as_seen", true, r::seeAll);
        server.route("POST", "/api/v2/activities/{activity-id}/mark_as_seen", true, r::seeOne);
    }

    private synchronized Map<String, JsonObject> of(long account) {
        return activities.computeIfAbsent(account, a -> {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            long other = a == 1 ? 2 : 1;
            m.put(a + "-1", activity(a + "-1", "Someone liked your post", "disciple://posts/1", other));
            m.put(a + "-2", activity(a + "-2", "You have a new friend request", "/friends/requests", other));
            return m;
        });
    }

    private JsonObject activity(String id, String text, String action, long userId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("seen", false);
        o.addProperty("text", text);
        o.addProperty("happened_at", st.now());
        o.addProperty("action", action);
        o.addProperty("action_v2", action);
        o.add("image_url", null);
        o.addProperty("user_id", userId);
        return o;
    }

    private synchronized JsonElement list(StandInServer.Call c) {
        JsonArray a = new JsonArray();
        for (JsonObject o : of(c.accountId()).values()) a.add(o);
        JsonObject out = new JsonObject();
        out.add("activities", a);
        return out;
    }

    private synchronized JsonElement count(StandInServer.Call c) {
        int n = 0;
        for (JsonObject o : of(c.accountId()).values()) if (!o.get("seen").getAsBoolean()) n++;
        JsonObject out = new JsonObject();
        out.addProperty("total_count", n);
        return out;
    }

    private synchronized JsonElement seeAll(StandInServer.Call c) {
        for (JsonObject o : of(c.accountId()).values()) o.addProperty("seen", true);
        return new JsonObject();
    }

    private synchronized JsonElement seeOne(StandInServer.Call c) {
        JsonObject o = of(c.accountId()).get(c.params.get("activity-id"));
        if (o == null) throw new Fail(404, "no such activity");
        o.addProperty("seen", true);
        return new JsonObject();
    }
}
