// Stands in for the app's own server's livestream chat endpoints (ChatServiceRetrofit): chat sessions and
// their heartbeat, a livestream's chat messages (history, and sending one as a form with uuid and content, which
// the stream's realtime channel then carries).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Fail;

/** Chat sessions by id with their owner; each livestream's messages in sent order. Both start empty. */
final class ChatRoutes {

    private final Store st;
    private final RealtimeRoutes realtime;
    private final Map<Long, Long> sessionOwners = new HashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();

    private ChatRoutes(Store st, RealtimeRoutes realtime) { this.st = st; this.realtime = realtime; }

    static void register(StandInServer server) {
        ChatRoutes r = new ChatRoutes(server.store, server.realtime);
        server.route("POST", "/api/v1/chat_sessions", true, r::createSession);
        server.route("POST", "/api/v1/chat_sessions/{id}/ping", true, r::ping);
        server.route("GET", "/api/v2/livestreams/{id}/messages", true, r::history);
        server.route("POST", "/api/v2/livestreams/{id}/messages", true, r::send);
    }

    private synchronized JsonElement createSession(StandInServer.Call c) {
        long id = st.newId();
        sessionOwners.put(id, c.accountId());
        JsonObject session = new JsonObject();
        session.addProperty("id", id);
        return AccountRoutes.obj("chat_session", session);
    }

    /** 404 for a session that is not the caller's. */
    private synchronized JsonElement ping(StandInServer.Call c) {
        Long owner = sessionOwners.get(Long.parseLong(c.params.get("id")));
        if (owner == null || owner != c.accountId()) throw new Fail(404, "no such chat session");
        return new JsonObject();
    }

    private synchronized JsonElement history(StandInServer.Call c) {
        JsonArray items = new JsonArray();
        for (JsonObject m : messages.getOrDefault(c.params.get("id"), new ArrayList<>())) items.add(m);
        return AccountRoutes.obj("livestream_messages", items);
    }

    /** The body is form-encoded (uuid, content); 422 for empty content. */
    private synchronized JsonElement send(StandInServer.Call c) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(c.raw, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        String content = form.get("content");
        if (content == null || content.trim().isEmpty()) throw new Fail(422, "content is empty");
        JsonObject account = st.account(c.accountId()), author = new JsonObject();
        author.addProperty("id", c.accountId());
        author.add("display_name", account.get("display_name"));
        author.addProperty("verified", account.has("verified") && account.get("verified").getAsBoolean());
        author.addProperty("avatar_url", "");
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(st.newId()));
        m.addProperty("uuid", form.getOrDefault("uuid", ""));
        m.addProperty("livestream_id", c.params.get("id"));
        m.addProperty("content", content);
        m.addProperty("sent_at", st.now());
        m.add("author", author);
        messages.computeIfAbsent(c.params.get("id"), k -> new ArrayList<>()).add(m);
        // everyone in the stream's chat hears it on the stream's realtime channel
        JsonArray published = new JsonArray();
        published.add(m);
        realtime.publish(realtime.channel("livestreams." + c.params.get("id")), AccountRoutes.obj("object", published));
        return AccountRoutes.obj("livestream_message", m);
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }
}
