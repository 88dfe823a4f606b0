// Stands in for the app's own server's storage: accounts, sessions and tokens, magic links,
// configuration, posts, comments and likes, all in memory, first filled from seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The stand-in's state; every method that reads or changes it is synchronized. */
public final class Store {

    /** A signed-in session: the secret rotates on refresh, the secret id stays. */
    public static final class Session {
        public final String secretId;
        public final long accountId;
        String secret, refreshToken;
        long expiresAt;
        Session(String secretId, long accountId) { this.secretId = secretId; this.accountId = accountId; }
    }

    public final JsonObject seed;
    final Map<Long, JsonObject> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> magicCodes = new HashMap<>();          // code -> email
    /** The push tokens that devices registered (POST /api/v1/device_tokens): "account/device" -> token. */
    public final Map<String, String> pushTokens = new java.util.concurrent.ConcurrentHashMap<>();
    final Map<Long, JsonObject> posts = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();       // upload key -> bytes (UploadRoutes)
    final Map<Long, JsonObject> comments = new LinkedHashMap<>();
    final Set<String> likes = new HashSet<>();                       // kind/id/account
    final Set<String> friendships = new HashSet<>();                 // lower id/higher id
    final Map<Long, long[]> friendRequests = new LinkedHashMap<>();  // id -> {sender, receiver}, pending only
    final Set<String> follows = new HashSet<>();                     // follower/followed
    final Map<Long, Set<String>> followedTags = new HashMap<>();     // account -> hashtag texts, lower case
    final Map<String, String> wallReads = new HashMap<>();           // "account/wall" -> when its feed was last fetched
    private final SecureRandom random = new SecureRandom();
    private final long tokenTtlMillis = Long.getLong("standin.tokenTtlSeconds", 3600L) * 1000;
    private long nextId = 1000, lastMillis;

    private Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement a : seed.getAsJsonArray("accounts")) accounts.put(a.getAsJsonObject().get("id").getAsLong(), a.getAsJsonObject());
        for (JsonElement p : seed.getAsJsonArray("posts")) posts.put(p.getAsJsonObject().get("id").getAsLong(), p.getAsJsonObject());
        if (seed.has("likes")) for (JsonElement l : seed.getAsJsonArray("likes")) likes.add(l.getAsString());   // "kind/id/account"
        if (seed.has("comments")) for (JsonElement x : seed.getAsJsonArray("comments")) comments.put(x.getAsJsonObject().get("id").getAsLong(), x.getAsJsonObject());
        if (seed.has("friendships")) for (JsonElement f : seed.getAsJsonArray("friendships")) befriend(f.getAsJsonArray().get(0).getAsLong(), f.getAsJsonArray().get(1).getAsLong());
        if (seed.has("follows")) for (JsonElement f : seed.getAsJsonArray("follows")) follows.add(f.getAsJsonArray().get(0).getAsLong() + "/" + f.getAsJsonArray().get(1).getAsLong());
    }

    static Store load(Reader seed) {
        return new Store(JsonParser.parseReader(seed).getAsJsonObject());
    }

    synchronized long newId() { return nextId++; }

    /** Now as an ISO-8601 instant, strictly later than the last one handed out (so order is total). */
    synchronized String now() {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return Instant.ofEpochMilli(lastMillis).toString();
    }

    private String secret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- accounts and sessions

    synchronized JsonObject accountByEmail(String email) {
        for (JsonObject a : accounts.values()) if (a.get("email").getAsString().equalsIgnoreCase(email)) return a;
        return null;
    }

    public synchronized JsonObject account(long id) { return accounts.get(id); }

    /** The account as the app reads it: everything but the password. */
    synchronized JsonObject publicAccount(long id) {
        JsonObject a = accounts.get(id).deepCopy();
        a.remove("password");
        long posted = 0;
        for (JsonObject p : posts.values()) if (p.get("author_id").getAsLong() == id) posted++;
        a.addProperty("posts_count", posted);
        return a;
    }

    /** The short author block that posts and comments carry. */
    synchronized JsonObject author(long id) {
        JsonObject a = accounts.get(id), out = new JsonObject();
        for (String k : new String[]{"id", "display_name", "verified", "avatar", "relationship"}) if (a.has(k)) out.add(k, a.get(k));
        out.add("accepts_friends_requests", a.get("accepts_friend_requests"));
        return out;
    }

    synchronized Session signIn(long accountId) {
        Session s = new Session(secret(), accountId);
        rotate(s);
        sessions.put(s.secretId, s);
        return s;
    }

    private void rotate(Session s) {
        s.secret = secret();
        s.refreshToken = secret();
        s.expiresAt = System.currentTimeMillis() + tokenTtlMillis;
    }

    /** The live session these credentials name, or null (unknown, wrong secret or expired). */
    synchronized Session session(String secretId, String secret) {
        Session s = sessions.get(secretId);
        return s != null && s.secret.equals(secret) && s.expiresAt > System.currentTimeMillis() ? s : null;
    }

    /** A new secret and refresh token for a session whose refresh token matches; else null. */
    synchronized Session refresh(String secretId, String secret, String refreshToken) {
        Session s = sessions.get(secretId);
        if (s == null || !s.secret.equals(secret) || !s.refreshToken.equals(refreshToken)) return null;
        rotate(s);
        return s;
    }

    synchronized void signOut(Session s) { sessions.remove(s.secretId); }

    /** Ends the session and its refresh token (what a session revoked on the server looks like to the app). */
    public synchronized void revoke(String secretId) { sessions.remove(secretId); }

    /** Ends the session early (what a long-unused token looks like to the app). */
    public synchronized void expire(String secretId) { sessions.get(secretId).expiresAt = 0; }

    synchronized JsonObject loginResponse(Session s) {
        JsonObject t = new JsonObject();
        t.addProperty("secret_id", s.secretId);
        t.addProperty("secret", s.secret);
        t.addProperty("refresh_token", s.refreshToken);
        t.addProperty("expires", Instant.ofEpochMilli(s.expiresAt).toString());
        JsonObject out = new JsonObject();
        out.add("authentication_token", t);
        return out;
    }

    /** Makes a one-time sign-in code for the email; the code is what the emailed link carries. */
    public synchronized String magicLink(String email) {
        String code = secret();
        magicCodes.put(code, email);
        return code;
    }

    /** The newest code made for an email (the stand-in sends no mail), or null. */
    public synchronized String lastMagicCode(String email) {
        String last = null;
        for (Map.Entry<String, String> e : magicCodes.entrySet()) if (e.getValue().equalsIgnoreCase(email)) last = e.getKey();
        return last;
    }

    synchronized String redeem(String code) { return code == null ? null : magicCodes.remove(code); }

    // ---- likes: kind is the singular lower-case type ("posts", "Post" -> "post")

    static String kind(String type) {
        String k = type.toLowerCase();
        // an archive file is an asset: likes of "files" are counted under "Asset"
        if (k.equals("asset") || k.equals("assets")) return "file";
        return k.endsWith("s") ? k.substring(0, k.length() - 1) : k;
    }

    synchronized boolean like(String type, long id, long accountId, boolean on) {
        String key = kind(type) + "/" + id + "/" + accountId;
        return on ? likes.add(key) : likes.remove(key);
    }

    synchronized boolean liked(String type, long id, long accountId) { return likes.contains(kind(type) + "/" + id + "/" + accountId); }

    synchronized int likeCount(String type, long id) {
        String prefix = kind(type) + "/" + id + "/";
        int n = 0;
        for (String k : likes) if (k.startsWith(prefix)) n++;
        return n;
    }

    /** The ids of one kind that an account likes, each once. */
    synchronized JsonArray likedIds(String type, long accountId) {
        JsonArray out = new JsonArray();
        String prefix = kind(type) + "/", suffix = "/" + accountId;
        for (String k : likes) if (k.startsWith(prefix) && k.endsWith(suffix)) out.add(Long.parseLong(k.substring(prefix.length(), k.length() - suffix.length())));
        return out;
    }

    // ---- friends: friendships, pending friend requests and follows (read by ConversationRoutes and FriendRoutes)

    private static String pair(long a, long b) { return Math.min(a, b) + "/" + Math.max(a, b); }

    synchronized void befriend(long a, long b) { friendships.add(pair(a, b)); }

    synchronized boolean unfriend(long a, long b) { return friendships.remove(pair(a, b)); }

    synchronized boolean areFriends(long a, long b) { return friendships.contains(pair(a, b)); }

    /** The id of the pending request from sender to receiver, or null. */
    synchronized Long requestFrom(long sender, long receiver) {
        for (Map.Entry<Long, long[]> e : friendRequests.entrySet())
            if (e.getValue()[0] == sender && e.getValue()[1] == receiver) return e.getKey();
        return null;
    }

    /** How the viewer stands to another account, by the app's Relationship names. */
    synchronized String relationship(long viewer, long other) {
        if (viewer == other) return "self";
        if (areFriends(viewer, other)) return "friend";
        if (requestFrom(viewer, other) != null) return "outgoing_friend_request";
        if (requestFrom(other, viewer) != null) return "incoming_friend_request";
        return "no_relation";
    }

    synchronized boolean follows(long follower, long followed) { return follows.contains(follower + "/" + followed); }

    /** The author block with the viewer's relationship to the account and its counts now. */
    synchronized JsonObject user(long id, long viewer) {
        JsonObject u = author(id);
        u.addProperty("relationship", relationship(viewer, id));
        int friends = 0, followers = 0, followed = 0;
        for (long other : accounts.keySet()) {
            if (areFriends(id, other)) friends++;
            if (follows(other, id)) followers++;
            if (follows(id, other)) followed++;
        }
        u.addProperty("friends_count", friends);
        u.addProperty("followers_count", followers);
        u.addProperty("followed_users_count", followed);
        return u;
    }
}
