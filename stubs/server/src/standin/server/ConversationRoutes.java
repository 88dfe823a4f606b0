// Stands in for the app's own server's conversation endpoints (ConversationServiceRetrofit):
// conversations, their messages, read marks, the friend list and incoming friend requests.
// Conversations live here, in memory, and start empty; friendships and requests are Store's (FriendRoutes changes them).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Fail;

/** Conversations between accounts: list, create, show, messages (paged), send, mark as read. */
final class ConversationRoutes {

    private static final int PAGE = 20;

    private static final class Conv {
        final long id;
        final List<Long> members;
        final List<JsonObject> messages = new ArrayList<>();   // oldest first
        final Map<Long, Long> lastRead = new LinkedHashMap<>();
        Conv(long id, List<Long> members) { this.id = id; this.members = members; }
    }

    private final Store st;
    private final RealtimeRoutes realtime;
    private final Map<Long, Conv> conversations = new LinkedHashMap<>();

    private ConversationRoutes(Store st, RealtimeRoutes realtime) { this.st = st; this.realtime = realtime; }

    static void register(StandInServer server) {
        ConversationRoutes r = new ConversationRoutes(server.store, server.realtime);
        server.route("GET", "/api/v1/conversations", true, r::list);
        server.route("POST", "/api/v1/conversations", true, r::create);
        server.route("GET", "/api/v1/conversations/{id}", true, c -> AccountRoutes.obj("conversation", r.show(r.member(c), c.accountId())));
        server.route("GET", "/api/v1/conversations/{id}/messages", true, r::messages);
        server.route("POST", "/api/v1/conversations/{id}/messages", true, r::send);
        server.route("POST", "/api/v1/messages/{id}/mark_as_read", true, r::markRead);
        server.route("GET", "/api/v1/friend_requests", true, r::requests);
        server.route("GET", "/api/v1/friendships", true, r::friends);
    }

    /** A user block as the app's FriendDto reads it, with the viewer's relationship to it (Store). */
    private JsonObject user(long id, long viewer) {
        return st.user(id, viewer);
    }

    private JsonObject message(JsonObject m, long viewer) {
        JsonObject out = m.deepCopy();
        out.add("author", user(m.get("author_id").getAsLong(), viewer));
        out.remove("author_id");
        return out;
    }

    private synchronized JsonObject show(Conv conv, long viewer) {
        JsonObject out = new JsonObject();
        out.addProperty("id", conv.id);
        JsonArray memberships = new JsonArray();
        for (long m : conv.members) {
            JsonObject ms = AccountRoutes.obj("user", user(m, viewer));
            Long read = conv.lastRead.get(m);
            if (read != null) ms.addProperty("last_read_message_id", read);
            memberships.add(ms);
        }
        out.add("memberships", memberships);
        out.add("last_message", conv.messages.isEmpty() ? JsonNull.INSTANCE : message(conv.messages.get(conv.messages.size() - 1), viewer));
        return out;
    }

    private synchronized Conv member(StandInServer.Call c) {
        Conv conv = conversations.get(Long.parseLong(c.params.get("id")));
        if (conv == null || !conv.members.contains(c.accountId())) throw new Fail(404, "no such conversation");
        return conv;
    }

    /** Newest activity first. */
    private synchronized JsonElement list(StandInServer.Call c) {
        List<Conv> mine = new ArrayList<>();
        for (Conv conv : conversations.values()) if (conv.members.contains(c.accountId())) mine.add(0, conv);
        JsonArray items = new JsonArray();
        for (Conv conv : mine) items.add(show(conv, c.accountId()));
        JsonObject out = AccountRoutes.obj("conversations", items);
        out.add("meta", new JsonObject());
        return out;
    }

    private synchronized JsonElement create(StandInServer.Call c) {
        List<Long> members = new ArrayList<>();
        members.add(c.accountId());
        JsonArray ids = c.body.getAsJsonArray("recipient_ids");
        if (ids == null || ids.size() == 0) throw new Fail(422, "recipient_ids is empty");
        for (JsonElement e : ids) {
            if (st.account(e.getAsLong()) == null) throw new Fail(422, "no account " + e);
            if (!members.contains(e.getAsLong())) members.add(e.getAsLong());
        }
        Conv conv = new Conv(st.newId(), members);
        conversations.put(conv.id, conv);
        return AccountRoutes.obj("conversation", show(conv, c.accountId()));
    }

    /** Pages go newest first, PAGE a page; meta.next is the next page's path, absent on the last. */
    private synchronized JsonElement messages(StandInServer.Call c) {
        Conv conv = member(c);
        int page = Math.max(1, c.qInt("page", 1));
        JsonArray items = new JsonArray();
        int end = conv.messages.size() - (page - 1) * PAGE;
        for (int i = end - 1; i >= Math.max(0, end - PAGE); i--) items.add(message(conv.messages.get(i), c.accountId()));
        JsonObject meta = new JsonObject();
        if (end - PAGE > 0) meta.addProperty("next", "/api/v1/conversations/" + conv.id + "/messages?page=" + (page + 1));
        JsonObject out = AccountRoutes.obj("messages", items);
        out.add("meta", meta);
        return out;
    }

    private synchronized JsonElement send(StandInServer.Call c) {
        Conv conv = member(c);
        String content = c.str("content");
        if (content == null || content.trim().isEmpty()) throw new Fail(422, "content is empty");
        JsonObject m = new JsonObject();
        m.addProperty("id", st.newId());
        m.addProperty("conversation_id", conv.id);
        m.addProperty("content", content);
        m.addProperty("sent_at", st.now());
        m.addProperty("author_id", c.accountId());
        conv.messages.add(m);
        conv.lastRead.put(c.accountId(), m.get("id").getAsLong());
        // each other member hears of it on their realtime updates channel
        for (long member : conv.members)
            if (member != c.accountId()) {
                JsonObject event = AccountRoutes.obj("object", message(m, member));
                event.addProperty("type", "message");
                realtime.publish(realtime.channel("users." + member + ".updates"), event);
            }
        return AccountRoutes.obj("message", message(m, c.accountId()));
    }

    private synchronized JsonElement markRead(StandInServer.Call c) {
        long id = Long.parseLong(c.params.get("id"));
        for (Conv conv : conversations.values())
            for (JsonObject m : conv.messages)
                if (m.get("id").getAsLong() == id && conv.members.contains(c.accountId())) {
                    conv.lastRead.put(c.accountId(), id);
                    return new JsonObject();
                }
        throw new Fail(404, "no such message");
    }

    /** The viewer's friends (Store's friendships); query narrows by display name. */
    private JsonElement friends(StandInServer.Call c) {
        String query = c.q("query", "").toLowerCase();
        JsonArray items = new JsonArray();
        for (long id : new ArrayList<>(st.accounts.keySet()))
            if (st.areFriends(id, c.accountId()) && st.account(id).get("display_name").getAsString().toLowerCase().contains(query))
                items.add(user(id, c.accountId()));
        JsonObject out = AccountRoutes.obj("friendships", items);
        out.add("meta", new JsonObject());
        return out;
    }

    /** The viewer's incoming pending friend requests; user is the sender. */
    private JsonElement requests(StandInServer.Call c) {
        JsonArray items = new JsonArray();
        synchronized (st) {
            for (Map.Entry<Long, long[]> e : st.friendRequests.entrySet())
                if (e.getValue()[1] == c.accountId()) {
                    JsonObject req = AccountRoutes.obj("user", user(e.getValue()[0], c.accountId()));
                    req.addProperty("id", e.getKey());
                    items.add(req);
                }
        }
        JsonObject out = AccountRoutes.obj("friend_requests", items);
        out.add("meta", new JsonObject());
        return out;
    }
}
