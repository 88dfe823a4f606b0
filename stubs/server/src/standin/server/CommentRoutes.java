// Stands in for the app's own server's comment reports and comment badges
// (CommentsServiceRetrofit's reportComment and getBadges).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import standin.server.StandInServer.Fail;

/** Reports of a comment (a reason is required) and the badges of comments (none are earned here). */
final class CommentRoutes {

    static void register(StandInServer server) {
        Store st = server.store;

        server.route("POST", "/api/v1/comments/{id}/reports", true, c -> {
            long id = Long.parseLong(c.params.get("id"));
            synchronized (st) { if (!st.comments.containsKey(id)) throw new Fail(404, "no comment " + id); }
            String reason = c.str("reason");
            if (reason == null || reason.trim().isEmpty()) throw new Fail(422, "reason can't be blank");
            JsonObject report = new JsonObject();
            report.addProperty("id", st.newId());
            report.addProperty("author_id", c.accountId());
            report.addProperty("reportable_type", "Comment");
            report.addProperty("reportable_id", id);
            report.addProperty("reason", reason);
            return AccountRoutes.obj("report", report);
        });
        server.route("GET", "/api/v2/comments/badges", true, c -> {
            JsonArray badges = new JsonArray();
            List<String> ids = c.query.get("ids[]");
            if (ids != null) for (String id : ids) {
                JsonObject b = new JsonObject();
                b.addProperty("comment_id", id);
                b.add("badges", new JsonArray());
                badges.add(b);
            }
            return AccountRoutes.obj("badges", badges);
        });
    }

    private CommentRoutes() {}
}
