// Stands in for the app's own server's post actions beyond likes and comments
// (PostsServiceRetrofit's voteOnPoll, getPollVotes, getShareLink, reportPost and the post notification block).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.Fail;

/** Poll votes (one vote a poll for each account), the account's votes, share links and post reports. */
final class WallRoutes {

    static void register(StandInServer server) {
        Store st = server.store;
        Map<Long, Set<Long>> votes = new HashMap<>();   // account id -> the question ids it voted for

        server.route("POST", "/api/v1/polling/questions/{question_id}/vote", true, c -> {
            long qid = Long.parseLong(c.params.get("question_id"));
            synchronized (st) {
                JsonObject poll = pollOf(st, qid);
                Set<Long> mine = votes.computeIfAbsent(c.accountId(), k -> new HashSet<>());
                for (JsonElement q : poll.getAsJsonArray("questions"))
                    if (mine.contains(q.getAsJsonObject().get("id").getAsLong())) throw new Fail(422, "already voted");
                mine.add(qid);
                for (JsonElement q : poll.getAsJsonArray("questions")) {
                    JsonObject o = q.getAsJsonObject();
                    if (o.get("id").getAsLong() == qid) o.addProperty("votes_count", o.get("votes_count").getAsInt() + 1);
                }
                JsonObject view = poll.deepCopy();
                for (JsonElement q : view.getAsJsonArray("questions"))
                    q.getAsJsonObject().addProperty("voted", mine.contains(q.getAsJsonObject().get("id").getAsLong()));
                return AccountRoutes.obj("poll", view);
            }
        });
        server.route("GET", "/api/v2/account/poll_votes", true, c -> {
            List<String> asked = c.query.get("question_ids[]");
            JsonArray out = new JsonArray();
            synchronized (st) {
                for (long q : votes.getOrDefault(c.accountId(), new HashSet<>())) {
                    if (asked != null && !asked.contains(String.valueOf(q))) continue;
                    JsonObject v = new JsonObject();
                    v.addProperty("id", q);
                    v.addProperty("question_id", q);
                    out.add(v);
                }
            }
            return AccountRoutes.obj("votes", out);
        });
        server.route("POST", "/api/v1/posts/{post_id}/post_share_links", true, c -> {
            long id = postId(st, c.params.get("post_id"));
            JsonObject link = new JsonObject();
            String code = Long.toString(st.newId(), 36);
            link.addProperty("url", "https://share.invalid/p/" + code);
            link.addProperty("post_id", id);
            link.addProperty("code", code);
            return AccountRoutes.obj("post_share_link", link);
        });
        // a post's notification block (muted for the account): read, set and lifted
        Set<String> muted = new HashSet<>();   // "account/post"
        server.route("GET", "/api/v1/posts/{post_id}/post_notification_block", true, c -> {
            String key = c.accountId() + "/" + postId(st, c.params.get("post_id"));
            synchronized (muted) { JsonObject o = new JsonObject(); o.addProperty("post_notification_block", muted.contains(key)); return o; }
        });
        server.route("POST", "/api/v1/posts/{post_id}/post_notification_block", true, c -> {
            synchronized (muted) { muted.add(c.accountId() + "/" + postId(st, c.params.get("post_id"))); }
            return null;
        });
        server.route("DELETE", "/api/v1/posts/{post_id}/post_notification_block", true, c -> {
            synchronized (muted) { muted.remove(c.accountId() + "/" + postId(st, c.params.get("post_id"))); }
            return null;
        });
        server.route("POST", "/api/v1/posts/{id}/reports", true, c -> {
            long id = postId(st, c.params.get("id"));
            String reason = c.str("reason");
            if (reason == null || reason.trim().isEmpty()) throw new Fail(422, "reason can't be blank");
            JsonObject report = new JsonObject();
            report.addProperty("id", st.newId());
            report.addProperty("author_id", c.accountId());
            report.addProperty("reportable_type", "Post");
            report.addProperty("reportable_id", id);
            report.addProperty("reason", reason);
            return AccountRoutes.obj("report", report);
        });
    }

    private static long postId(Store st, String id) {
        long n = Long.parseLong(id);
        synchronized (st) { if (!st.posts.containsKey(n)) throw new Fail(404, "no post " + id); }
        return n;
    }

    /** The stored poll that holds the question (the views of its post show the same counts). */
    private static JsonObject pollOf(Store st, long questionId) {
        for (JsonObject p : st.posts.values()) {
            if (!p.has("poll") || !p.get("poll").isJsonObject()) continue;
            for (JsonElement q : p.getAsJsonObject("poll").getAsJsonArray("questions"))
                if (q.getAsJsonObject().get("id").getAsLong() == questionId) return p.getAsJsonObject("poll");
        }
        throw new Fail(404, "no question " + questionId);
    }

    private WallRoutes() {}
}
