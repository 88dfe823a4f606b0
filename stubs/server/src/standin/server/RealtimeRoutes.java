// Stands in for PubNub, the realtime channel (com.pubnub:pubnub-gson 4.31.3, the real client, reaches it when the
// system property pubnub.origin names this server): subscribe long-polls, publish, presence heartbeat and leave,
// and here-now occupancy. Other routes publish on it as the app's server does (a conversation message on each
// other member's updates channel, a livestream's chat and control messages).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every published message in timetoken order; a subscriber gets those after its timetoken on its channels. */
public final class RealtimeRoutes {

    /**
     * A subscribe is held at most 3 s, and a client counts as present for 30 s after its last call
     * here; both are far shorter than in PubNub, whose subscribe long-poll waits minutes and whose
     * default presence timeout is 300 s.
     */
    private static final long HOLD_MS = 3000, PRESENT_MS = 30000;

    private static final class Sent {
        final long tt; final String channel; final JsonElement data;
        Sent(long tt, String channel, JsonElement data) { this.tt = tt; this.channel = channel; this.data = data; }
    }

    private final Store st;
    private final List<Sent> sent = new ArrayList<>();
    /** channel -> client uuid -> when it last subscribed or beat. */
    private final Map<String, Map<String, Long>> present = new HashMap<>();
    private long lastTt = System.currentTimeMillis() * 10000;
    /** Clients (uuids) seen so far, and those retired: a retired client's calls get 403, which stops its loop. */
    private final java.util.Set<String> seen = new java.util.HashSet<>(), retired = new java.util.HashSet<>();

    private RealtimeRoutes(Store st) { this.st = st; }

    static RealtimeRoutes register(StandInServer server) {
        RealtimeRoutes r = new RealtimeRoutes(server.store);
        server.route("GET", "/v2/subscribe/{sub}/{channels}/0", false, r::subscribe);
        server.route("GET", "/publish/{pub}/{sub}/0/{channel}/0/.+", false, r::publishCall);
        server.route("GET", "/v2/presence/sub-key/{sub}/channel/{channels}/heartbeat", false, c -> r.seen(c, true));
        server.route("GET", "/v2/presence/sub-key/{sub}/channel/{channels}/leave", false, c -> r.seen(c, false));
        server.route("GET", "/v2/presence/sub_key/{sub}/channel/{channel}", false, r::hereNow);
        return r;
    }

    /** The configured channel prefix (configuration.pubnub.prefix) before [name]. */
    public String channel(String name) {
        JsonObject pubnub = st.seed.getAsJsonObject("configuration").getAsJsonObject("pubnub");
        return (pubnub != null && pubnub.has("prefix") ? pubnub.get("prefix").getAsString() : "") + name;
    }

    public synchronized long publish(String channel, JsonElement data) {
        lastTt = Math.max(lastTt + 1, System.currentTimeMillis() * 10000);
        sent.add(new Sent(lastTt, channel, data));
        notifyAll();
        return lastTt;
    }

    /** Retires every client seen so far (a test's start: the earlier tests' apps stop listening). */
    public synchronized void retireClients() {
        retired.addAll(seen);
    }

    /** Clients on [channel] (without presence channels) seen lately. */
    synchronized int occupancy(String channel) {
        Map<String, Long> on = present.getOrDefault(channel, new HashMap<>());
        on.values().removeIf(t -> t < System.currentTimeMillis() - PRESENT_MS);
        return on.size();
    }

    private JsonElement publishCall(StandInServer.Call c) {
        String prefix = "/publish/" + c.params.get("pub") + "/" + c.params.get("sub") + "/0/";
        String rest = c.path.substring(prefix.length());
        String channel = rest.substring(0, rest.indexOf("/0/"));
        long tt = publish(channel, JsonParser.parseString(rest.substring(rest.indexOf("/0/") + 3)));
        return JsonParser.parseString("[1,\"Sent\",\"" + tt + "\"]");
    }

    /** tt=0 answers at once with the current timetoken; later calls wait up to HOLD_MS for a message. */
    private synchronized JsonElement subscribe(StandInServer.Call c) {
        List<String> channels = Arrays.asList(c.params.get("channels").split(","));
        mark(channels, c.q("uuid", ""), true);
        long since = Long.parseLong(c.q("tt", "0"));
        JsonArray messages = new JsonArray();
        long until = System.currentTimeMillis() + HOLD_MS;
        while (since != 0) {
            for (Sent s : sent)
                if (s.tt > since && channels.contains(s.channel)) messages.add(envelope(s, c.params.get("sub")));
            long left = until - System.currentTimeMillis();
            if (messages.size() > 0 || left <= 0) break;
            try { wait(left); } catch (InterruptedException e) { break; }
        }
        long tt = messages.size() > 0 ? Long.parseLong(messages.get(messages.size() - 1).getAsJsonObject()
                .getAsJsonObject("p").get("t").getAsString()) : lastTt;
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(tt));
        t.addProperty("r", 1);
        JsonObject out = new JsonObject();
        out.add("t", t);
        out.add("m", messages);
        return out;
    }

    private static JsonObject envelope(Sent s, String sub) {
        JsonObject p = new JsonObject();
        p.addProperty("t", String.valueOf(s.tt));
        p.addProperty("r", 1);
        JsonObject m = new JsonObject();
        m.addProperty("a", "1");
        m.addProperty("f", 0);
        m.addProperty("i", "stand-in");
        m.add("p", p);
        m.addProperty("k", sub);
        m.addProperty("c", s.channel);
        m.add("d", s.data);
        return m;
    }

    private synchronized JsonElement seen(StandInServer.Call c, boolean here) {
        mark(Arrays.asList(c.params.get("channels").split(",")), c.q("uuid", ""), here);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("message", "OK");
        out.addProperty("service", "Presence");
        return out;
    }

    private void mark(List<String> channels, String uuid, boolean here) {
        if (retired.contains(uuid)) throw new StandInServer.Fail(403, "client retired");
        seen.add(uuid);
        for (String ch : channels) {
            // Presence channels are skipped, and no join or leave events are ever published to
            // them here, unlike PubNub, which sends such events on a channel's -pnpres channel.
            if (ch.endsWith("-pnpres")) continue;
            if (here) present.computeIfAbsent(ch, k -> new HashMap<>()).put(uuid, System.currentTimeMillis());
            else present.getOrDefault(ch, new HashMap<>()).remove(uuid);
        }
    }

    private JsonElement hereNow(StandInServer.Call c) {
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("message", "OK");
        out.addProperty("occupancy", occupancy(c.params.get("channel")));
        // The uuid list is always empty in this stub, unlike PubNub, which lists the occupants'
        // uuids unless asked not to.
        out.add("uuids", new JsonArray());
        out.addProperty("service", "Presence");
        return out;
    }
}
