// Stands in for the app's own server's friend, follow and hashtag endpoints (FriendAccountServiceRetrofit,
// FriendRequestsServiceRetrofit, FriendsAndFollowingsServiceRetrofit, HashtagsServiceRetrofit):
// a member's account, friend requests (send, cancel, accept, ignore), unfriending, follows with the
// followed/following lists paged, hashtag search over the posts and followed hashtags, members to mention
// (MentionsServiceRetrofit).
// The state is Store's (friendships, requests, follows, followed hashtags), which ConversationRoutes reads too.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer.Fail;

/** Friends, follows and hashtags of the signed-in account. */
final class FriendRoutes {

    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    private final Store st;

    private FriendRoutes(Store st) { this.st = st; }

    static void register(StandInServer server) {
        FriendRoutes r = new FriendRoutes(server.store);
        server.route("GET", "/api/v1/accounts/{id}", true, r::account);
        server.route("POST", "/api/v1/friend_requests", true, r::send);
        server.route("DELETE", "/api/v1/friend_requests/{id}", true, c -> r.close(c, false, "sender"));
        server.route("POST", "/api/v1/friend_requests/{id}/accept", true, c -> r.close(c, true, "receiver"));
        server.route("POST", "/api/v1/friend_requests/{id}/ignore", true, c -> r.close(c, false, "receiver"));
        server.route("POST", "/api/v1/accounts/{user_id}/ignore", true, r::ignoreUser);
        server.route("DELETE", "/api/v1/friendships/{id}", true, r::unfriend);
        server.route("PUT", "/api/v2/followed_users/{user_id}", true, c -> r.follow(c, true));
        server.route("DELETE", "/api/v2/followed_users/{user_id}", true, c -> r.follow(c, false));
        server.route("GET", "/api/v2/users/{user_id}/followed_users", true, c -> r.users(c, "followed_users", (u, o) -> r.st.follows(u, o)));
        server.route("GET", "/api/v2/users/{user_id}/following_users", true, c -> r.users(c, "following_users", (u, o) -> r.st.follows(o, u)));
        server.route("GET", "/api/v2/users/{user_id}/friends", true, c -> r.users(c, "friends", (u, o) -> r.st.areFriends(u, o)));
        server.route("GET", "/api/v2/hashtags", true, r::searchHashtags);
        server.route("PUT", "/api/v2/hashtags/{text}/follow", true, c -> r.followHashtag(c, true));
        server.route("DELETE", "/api/v2/hashtags/{text}/follow", true, c -> r.followHashtag(c, false));
        server.route("GET", "/api/v2/followed_hashtags", true, r::followedHashtags);
        server.route("GET", "/api/v2/users/mentionables", true, r::mentionables);
        server.route("GET", "/api/v1/accounts", true, r::searchAccounts);
    }

    private interface Relation { boolean holds(long user, long other); }

    private long known(String id) {
        long n;
        try { n = Long.parseLong(id); } catch (NumberFormatException e) { throw new Fail(404, "no such member"); }
        if (st.account(n) == null) throw new Fail(404, "no such member");
        return n;
    }

    /** The member as the viewer sees it: relationship, counts, whether the viewer follows it, and the request pending between them. */
    private JsonElement account(StandInServer.Call c) {
        long id = known(c.params.get("id"));
        JsonObject out = AccountRoutes.obj("user", st.user(id, c.accountId()));
        out.addProperty("followed", st.follows(c.accountId(), id));
        out.addProperty("followable", id != c.accountId() && st.account(id).get("followable").getAsBoolean());
        synchronized (st) {
            long me = c.accountId(), sender = me, receiver = id;
            Long pending = st.requestFrom(me, id);
            if (pending == null && (pending = st.requestFrom(id, me)) != null) { sender = id; receiver = me; }
            if (pending != null) {
                JsonObject request = new JsonObject();
                request.addProperty("id", pending);
                request.addProperty("state", "pending");
                request.add("sender", st.user(sender, me));
                request.add("receiver", st.user(receiver, me));
                out.add("friend_request", request);
            }
        }
        return out;
    }

    private JsonObject request(long id, long other, long viewer) {
        JsonObject out = AccountRoutes.obj("user", st.user(other, viewer));
        out.addProperty("id", id);
        return out;
    }

    /** A request to a member who is not yet a friend and accepts requests; one pending request per pair. */
    private JsonElement send(StandInServer.Call c) {
        String receiverId = c.str("receiver_id");
        if (receiverId == null) throw new Fail(422, "receiver_id is missing");
        long receiver = known(receiverId), me = c.accountId();
        synchronized (st) {
            if (receiver == me) throw new Fail(422, "you cannot befriend yourself");
            if (st.areFriends(me, receiver)) throw new Fail(422, "you are already friends");
            if (st.requestFrom(receiver, me) != null) throw new Fail(422, "this member has already sent you a request");
            if (!st.account(receiver).get("accepts_friend_requests").getAsBoolean())
                throw new Fail(422, "this member does not accept friend requests");
            Long id = st.requestFrom(me, receiver);
            if (id == null) {
                id = st.newId();
                st.friendRequests.put(id, new long[]{me, receiver});
            }
            return AccountRoutes.obj("friend_request", request(id, receiver, me));
        }
    }

    /**
     * Cancels (by its sender), accepts or ignores (by its receiver) a pending request; {id} is the
     * request's id or, as the app passes it, the other member's id.
     */
    private JsonElement close(StandInServer.Call c, boolean accept, String side) {
        long id = Long.parseLong(c.params.get("id")), me = c.accountId();
        boolean bySender = side.equals("sender");
        synchronized (st) {
            Long found = null;
            for (Map.Entry<Long, long[]> e : st.friendRequests.entrySet()) {
                long[] sr = e.getValue();
                long mine = bySender ? sr[0] : sr[1], other = bySender ? sr[1] : sr[0];
                if (mine == me && (e.getKey() == id || other == id)) found = e.getKey();
            }
            if (found == null) throw new Fail(404, "no such friend request");
            long[] sr = st.friendRequests.remove(found);
            if (accept) st.befriend(sr[0], sr[1]);
            return request(found, bySender ? sr[1] : sr[0], me);
        }
    }

    /** Drops the member's pending request to the viewer, if any. */
    private JsonElement ignoreUser(StandInServer.Call c) {
        long other = known(c.params.get("user_id"));
        synchronized (st) {
            Long id = st.requestFrom(other, c.accountId());
            if (id != null) st.friendRequests.remove(id);
        }
        return new JsonObject();
    }

    private JsonElement unfriend(StandInServer.Call c) {
        long other = known(c.params.get("id"));
        if (!st.unfriend(c.accountId(), other)) throw new Fail(404, "you are not friends");
        return new JsonObject();
    }

    private JsonElement follow(StandInServer.Call c, boolean on) {
        long other = known(c.params.get("user_id")), me = c.accountId();
        synchronized (st) {
            if (on) {
                if (other == me) throw new Fail(422, "you cannot follow yourself");
                if (!st.account(other).get("followable").getAsBoolean()) throw new Fail(422, "this member cannot be followed");
                st.follows.add(me + "/" + other);
            } else if (!st.follows.remove(me + "/" + other)) {
                throw new Fail(404, "you do not follow this member");
            }
            JsonObject out = AccountRoutes.obj("user", st.user(other, me));
            out.addProperty("followed", on);
            return out;
        }
    }

    /** One page (page, per_page: default 1 and 20) of the accounts in a relation to the user; meta.next is the next page's address. */
    private JsonElement users(StandInServer.Call c, String list, Relation relation) {
        long user = known(c.params.get("user_id"));
        int page = Math.max(1, c.qInt("page", 1)), per = Math.max(1, c.qInt("per_page", 20));
        List<Long> ids = new ArrayList<>();
        synchronized (st) {
            for (long other : st.accounts.keySet()) if (other != user && relation.holds(user, other)) ids.add(other);
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(ids.size(), page * per); i++) items.add(st.user(ids.get(i), c.accountId()));
        JsonObject meta = new JsonObject();
        if (page * per < ids.size()) meta.addProperty("next", "/api/v2/users/" + user + "/" + list + "?page=" + (page + 1) + "&per_page=" + per);
        meta.addProperty("total_count", ids.size());
        JsonObject out = AccountRoutes.obj("users", items);
        out.add("meta", meta);
        return out;
    }

    /** Every hashtag in the posts with its post count (no picture: the seed posts have none); text narrows by prefix (none: all, most used first). */
    private JsonElement searchHashtags(StandInServer.Call c) {
        String text = c.q("text", "").replace("#", "").toLowerCase();
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        synchronized (st) {
            for (JsonObject p : st.posts.values()) {
                Set<String> seen = new HashSet<>();
                for (Matcher m = HASHTAG.matcher(p.get("content").getAsString()); m.find(); ) {
                    String key = m.group(1).toLowerCase();
                    if (!key.startsWith(text) || !seen.add(key)) continue;
                    names.putIfAbsent(key, m.group(1));
                    counts.merge(key, 1, Integer::sum);
                }
            }
        }
        List<String> keys = new ArrayList<>(counts.keySet());
        keys.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray items = new JsonArray();
        for (String k : keys) items.add(hashtag(names.get(k), counts.get(k), null));
        return AccountRoutes.obj("hashtags", items);
    }

    /** A hashtag as the app takes it: its text with the "#" (the tag that a suggestion writes and a feed's key). */
    private static JsonObject hashtag(String text, int count, String picture) {
        JsonObject h = new JsonObject();
        h.addProperty("text", "#" + text);
        h.addProperty("count", count);
        h.addProperty("thumbnail_url", picture);
        return h;
    }

    private int postsWith(String tag) {
        int n = 0;
        synchronized (st) {
            for (JsonObject p : st.posts.values())
                for (Matcher m = HASHTAG.matcher(p.get("content").getAsString()); m.find(); )
                    if (m.group(1).equalsIgnoreCase(tag)) { n++; break; }
        }
        return n;
    }

    private JsonElement followHashtag(StandInServer.Call c, boolean on) {
        String tag = c.params.get("text").replace("#", "").toLowerCase();
        if (!tag.matches("\\w+")) throw new Fail(422, "not a hashtag");
        synchronized (st) {
            Set<String> mine = st.followedTags.computeIfAbsent(c.accountId(), k -> new TreeSet<>());
            if (on) mine.add(tag);
            else if (!mine.remove(tag)) throw new Fail(404, "you do not follow this hashtag");
        }
        return hashtag(tag, postsWith(tag), null);
    }

    private JsonElement followedHashtags(StandInServer.Call c) {
        JsonArray items = new JsonArray();
        List<String> tags;
        synchronized (st) { tags = new ArrayList<>(st.followedTags.getOrDefault(c.accountId(), new TreeSet<>())); }
        for (String t : tags) items.add(hashtag(t, postsWith(t), null));
        return AccountRoutes.obj("hashtags", items);
    }

    /** Other members whose display name contains display_name (any case), for a mention. */
    private JsonElement mentionables(StandInServer.Call c) {
        String name = c.q("display_name", "").toLowerCase();
        JsonArray items = new JsonArray();
        List<Long> ids;
        synchronized (st) { ids = new ArrayList<>(st.accounts.keySet()); }
        for (long id : ids)
            if (id != c.accountId() && st.account(id).get("display_name").getAsString().toLowerCase().contains(name))
                items.add(st.user(id, c.accountId()));
        JsonObject out = AccountRoutes.obj("users", items);
        out.add("meta", new JsonObject());
        return out;
    }

    /** One page (page, per_page: default 1 and 20) of the other members whose display name contains query (any case). */
    private JsonElement searchAccounts(StandInServer.Call c) {
        String query = c.q("query", "").toLowerCase();
        int page = Math.max(1, c.qInt("page", 1)), per = Math.max(1, c.qInt("per_page", 20));
        List<Long> ids = new ArrayList<>();
        synchronized (st) {
            for (long id : st.accounts.keySet())
                if (id != c.accountId() && st.account(id).get("display_name").getAsString().toLowerCase().contains(query)) ids.add(id);
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(ids.size(), page * per); i++) items.add(st.user(ids.get(i), c.accountId()));
        JsonObject meta = new JsonObject();
        if (page * per < ids.size()) meta.addProperty("next", "/api/v1/accounts?query=" + query + "&page=" + (page + 1) + "&per_page=" + per);
        meta.addProperty("total_count", ids.size());
        JsonObject out = AccountRoutes.obj("users", items);
        out.add("meta", meta);
        return out;
    }
}
