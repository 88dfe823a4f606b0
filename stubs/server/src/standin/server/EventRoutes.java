// Stands in for the app's own server's event endpoints (EventsServiceRetrofit): the events list by
// direction (future or past), an event, the RSVP counts of events, the signed-in account's own
// RSVPs, answering an event (going, not going, interested) and the users going.
// State lives here, in memory, first read from the "events" of seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

/** Events and the RSVPs to them. */
final class EventRoutes {

    private final Store st;
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    /** event id -> (account id -> answer) */
    private final Map<String, Map<Long, String>> rsvps = new LinkedHashMap<>();

    private EventRoutes(Store st) {
        this.st = st;
        if (st.seed.has("events")) for (JsonElement e : st.seed.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            events.put(event.get("id").getAsString(), event);
        }
    }

    static void register(StandInServer server) {
        EventRoutes r = new EventRoutes(server.store);
        server.route("GET", "/api/v1/events", true, r::list);
        server.route("GET", "/api/v1/events/{id}", true, c -> AccountRoutes.obj("event", r.find(c)));
        server.route("GET", "/api/v2/events/rsvps", true, r::counts);
        server.route("GET", "/api/v2/account/event_rsvps", true, r::mine);
        server.route("PUT", "/api/v2/events/{id}/rsvp", true, r::answer);
        server.route("GET", "/api/v2/events/{id}/going_users", true, r::going);
    }

    private JsonObject find(Call c) {
        JsonObject e = events.get(c.params.get("id"));
        if (e == null) throw new Fail(404, "no event " + c.params.get("id"));
        return e;
    }

    private static boolean future(JsonObject event) {
        return Instant.parse(event.get("at").getAsString()).isAfter(Instant.now());
    }

    /** direction=future: the events to come, soonest first; past: the ones gone, latest first. */
    private JsonElement list(Call c) {
        boolean future = !"past".equals(c.q("direction", "future"));
        JsonArray list = new JsonArray();
        for (JsonObject e : events.values()) if (future(e) == future) list.add(e);
        return AccountRoutes.obj("events", list);
    }

    private synchronized JsonElement counts(Call c) {
        JsonArray list = new JsonArray();
        for (String id : ids(c)) {
            JsonObject count = new JsonObject();
            int going = 0;
            for (String answer : rsvps.getOrDefault(id, new LinkedHashMap<>()).values()) if ("going".equals(answer)) going++;
            count.addProperty("event_id", id);
            count.addProperty("going_friends_count", 0);
            count.addProperty("going_users_count", going);
            count.add("going_friends", new JsonArray());
            list.add(count);
        }
        return AccountRoutes.obj("event_rsvps", list);
    }

    private synchronized JsonElement mine(Call c) {
        JsonArray list = new JsonArray();
        for (String id : ids(c)) {
            String answer = rsvps.getOrDefault(id, new LinkedHashMap<>()).get(c.accountId());
            if (answer == null) continue;
            JsonObject rsvp = new JsonObject();
            rsvp.addProperty("id", Long.parseLong(id) * 1000 + c.accountId());
            rsvp.addProperty("user_id", c.accountId());
            rsvp.addProperty("event_id", id);
            rsvp.addProperty("value", answer);
            list.add(rsvp);
        }
        return AccountRoutes.obj("event_rsvps", list);
    }

    private static List<String> ids(Call c) {
        List<String> ids = c.query.get("event_ids[]");
        return ids == null ? new java.util.ArrayList<>() : ids;
    }

    /** An answer to an event still to come that takes RSVPs. */
    private synchronized JsonElement answer(Call c) {
        JsonObject event = find(c);
        if (!event.get("rsvpable").getAsBoolean() || !future(event)) throw new Fail(422, "This event takes no RSVP");
        String value = c.str("value");
        if (!"going".equals(value) && !"not_going".equals(value) && !"interested".equals(value)) throw new Fail(422, "Unknown answer " + value);
        rsvps.computeIfAbsent(event.get("id").getAsString(), k -> new LinkedHashMap<>()).put(c.accountId(), value);
        return new JsonObject();
    }

    private synchronized JsonElement going(Call c) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, String> e : rsvps.getOrDefault(find(c).get("id").getAsString(), new LinkedHashMap<>()).entrySet()) {
            if (!"going".equals(e.getValue())) continue;
            JsonObject user = st.publicAccount(e.getKey());
            user.remove("email");
            list.add(user);
        }
        JsonObject out = AccountRoutes.obj("users", list);
        JsonObject meta = new JsonObject();
        meta.add("next", null);
        meta.addProperty("total_count", list.size());
        out.add("meta", meta);
        return out;
    }
}
