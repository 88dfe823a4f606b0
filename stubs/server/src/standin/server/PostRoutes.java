// Stands in for the app's own server's wall, post, comment and like endpoints
// (PostsServiceRetrofit, CommentsServiceRetrofit, ArticleServiceRetrofit's likes).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

/** Walls with paging and sort, posts, comments and replies, likes and like counts. */
final class PostRoutes {

    private static final String[] LISTS = {"images", "videos", "gifs", "mentions", "external_links"};
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    static void register(StandInServer server) {
        Store st = server.store;

        server.route("GET", "/api/v2/walls/{wall_id}/{sort_type}", true, c -> {
            String wall = c.params.get("wall_id"), type = c.q("asset_type", "");
            boolean popular = c.params.get("sort_type").matches(".*(popular|top|like).*");
            // the app has no mark-as-read call for a wall: fetching its feed reads it (the start's new-post counts)
            synchronized (st) { st.wallReads.put(c.accountId() + "/" + wall, st.now()); }
            return postPage(st, c, p -> wall.equals(p.get("wall_id").getAsString()) && hasAsset(p, type), popular);
        });
        server.route("GET", "/api/v2/recent_posts", true, c -> postPage(st, c, p -> true, false));
        server.route("GET", "/api/v2/users/{user_id}/recent_posts", true,
                c -> postPage(st, c, p -> c.params.get("user_id").equals(p.get("author_id").getAsString()), false));
        server.route("GET", "/api/v2/hashtags/{text}/posts", true, c -> {
            String tag = "#" + c.params.get("text").replace("#", "").toLowerCase();   // with or without its "#"
            return postPage(st, c, p -> (" " + p.get("content").getAsString().toLowerCase() + " ").matches("(?s).*" + Pattern.quote(tag) + "\\b.*"), false);
        });
        // the badges of posts (none are earned here); before {post_id}, which would take "badges"
        server.route("GET", "/api/v2/posts/badges", true, c -> {
            JsonArray badges = new JsonArray();
            List<String> ids = c.query.get("ids[]");
            if (ids != null) for (String id : ids) {
                JsonObject b = new JsonObject();
                b.addProperty("post_id", id);
                b.add("badges", new JsonArray());
                badges.add(b);
            }
            return AccountRoutes.obj("badges", badges);
        });
        server.route("GET", "/api/v2/posts/{post_id}", true, c -> AccountRoutes.obj("post", postView(st, post(st, c.params.get("post_id")), c)));

        server.route("POST", "/api/v1/posts", true, c -> {
            String wall = find(c.body, "wall");
            if (wall == null || wall.isEmpty()) throw new Fail(422, "a post needs a wall");
            JsonObject p = new JsonObject();
            p.addProperty("id", st.newId());
            p.addProperty("wall_id", wall);
            p.addProperty("author_id", c.accountId());
            p.addProperty("published_at", st.now());
            setContent(p, c.str("content"));
            if (c.body.has("image_ids") && c.body.get("image_ids").isJsonArray()) {
                // uploaded images (UploadRoutes), by the names the uploads handed back
                JsonArray images = new JsonArray();
                for (JsonElement id : c.body.getAsJsonArray("image_ids")) {
                    JsonObject image = UploadRoutes.image(server, st, id.getAsString());
                    if (image == null) throw new Fail(422, "no upload named " + id.getAsString());
                    images.add(image);
                }
                p.add("images", images);
            }
            String videoId = c.str("video_id");
            if (videoId != null) {
                // an uploaded video (UploadRoutes), by the name its upload handed back
                JsonObject video = UploadRoutes.video(server, st, videoId);
                if (video == null) throw new Fail(422, "no upload named " + videoId);
                JsonArray videos = new JsonArray();
                videos.add(video);
                p.add("videos", videos);
            }
            String giphyId = c.str("giphy_id");
            if (giphyId != null) {
                // a GIF picked from the GIF service (GiphyRoutes), by its id there
                JsonArray ids = new JsonArray();
                ids.add(giphyId);
                p.add("gifs", GiphyRoutes.webp(server, ids));
            }
            if (c.body.has("mentions") && c.body.get("mentions").isJsonArray()) p.add("mentions", mentions(st, p.get("content").getAsString(), c.body.getAsJsonArray("mentions")));
            synchronized (st) { st.posts.put(p.get("id").getAsLong(), p); }
            return AccountRoutes.obj("post", postView(st, p, c));
        });
        server.route("PATCH", "/api/v2/posts/{post-id}", true, c -> {
            JsonObject p = own(post(st, c.params.get("post-id")), c);
            synchronized (st) { setContent(p, c.str("content")); p.addProperty("edited", true); }
            return AccountRoutes.obj("post", postView(st, p, c));
        });
        server.route("DELETE", "/api/v1/posts/{post_id}", true, c -> {
            JsonObject p = own(post(st, c.params.get("post_id")), c);
            synchronized (st) {
                st.posts.remove(p.get("id").getAsLong());
                st.comments.values().removeIf(x -> x.get("commentable_id").getAsLong() == p.get("id").getAsLong());
            }
            return null;
        });
        server.route("GET", "/api/v2/posts/{post_id}/liking_users", true, c -> {
            long id = post(st, c.params.get("post_id")).get("id").getAsLong();
            JsonArray users = new JsonArray();
            synchronized (st) { for (long a : st.accounts.keySet()) if (st.liked("post", id, a)) users.add(st.author(a)); }
            // the pagination block that the app reads from every members answer (GetMembersResponseDto.meta)
            JsonObject out = AccountRoutes.obj("users", users);
            out.add("meta", GroupRoutes.meta(users.size()));
            return out;
        });

        // likes of any kind (posts, comments, files, ...): posts and comments must exist
        server.route("POST", "/api/v1/{likeType}/{id}/like", true, c -> like(st, c, true));
        server.route("DELETE", "/api/v1/{likeType}/{id}/like", true, c -> like(st, c, false));
        server.route("GET", "/api/v2/account/likes", true, c -> {
            String type = c.q("likeable_type", "");
            List<String> asked = c.query.get("likeable_ids[]");
            JsonArray likes = new JsonArray();
            for (JsonElement id : st.likedIds(type, c.accountId())) {
                if (asked != null && !asked.contains(id.getAsString())) continue;
                JsonObject l = new JsonObject();
                l.addProperty("likeable_type", type);
                l.add("likeable_id", id);
                likes.add(l);
            }
            return AccountRoutes.obj("likes", likes);
        });

        server.route("GET", "/api/v1/{type}/{post-id}/comments", true, c -> {
            String kind = Store.kind(c.params.get("type")), id = c.params.get("post-id");
            return commentPage(st, c, "comments", x -> kind.equals(x.get("commentable_type").getAsString())
                    && id.equals(x.get("commentable_id").getAsString()) && !x.has("reply_to_id"));
        });
        server.route("GET", "/api/v1/comments/{commentId}/replies", true, c -> {
            String parent = comment(st, c.params.get("commentId")).get("id").getAsString();
            return commentPage(st, c, "replies", x -> x.has("reply_to_id") && parent.equals(x.get("reply_to_id").getAsString()));
        });
        server.route("POST", "/api/v1/{type}/{post-id}/comments", true, c -> {
            String kind = Store.kind(c.params.get("type")), replyTo = c.q("reply_to_id", "");
            long target = Long.parseLong(c.params.get("post-id"));
            if (kind.equals("post")) post(st, String.valueOf(target));
            if (!replyTo.isEmpty()) comment(st, replyTo);
            JsonObject x = new JsonObject();
            x.addProperty("id", st.newId());
            x.addProperty("commentable_type", kind);
            x.addProperty("commentable_id", target);
            if (!replyTo.isEmpty()) x.addProperty("reply_to_id", Long.parseLong(replyTo));
            x.addProperty("author_id", c.accountId());
            x.addProperty("published_at", st.now());
            x.addProperty("edited", false);
            setContent(x, c.str("content"));
            if (c.body.has("sticker_id")) x.add("sticker_id", c.body.get("sticker_id"));
            if (c.body.has("gif_ids") && c.body.get("gif_ids").isJsonArray()) x.add("gifs", GiphyRoutes.webp(server, c.body.getAsJsonArray("gif_ids")));
            if (c.body.has("mentions") && c.body.get("mentions").isJsonArray()) x.add("mentions", mentions(st, x.get("content").getAsString(), c.body.getAsJsonArray("mentions")));
            synchronized (st) { st.comments.put(x.get("id").getAsLong(), x); }
            return AccountRoutes.obj("comment", commentView(st, x, c));
        });
        server.route("GET", "/api/v1/comments/{comment_id}", true, c -> AccountRoutes.obj("comment", commentView(st, comment(st, c.params.get("comment_id")), c)));
        server.route("PATCH", "/api/v2/comments/{comment_id}", true, c -> {
            JsonObject x = own(comment(st, c.params.get("comment_id")), c);
            synchronized (st) { setContent(x, c.str("content")); x.addProperty("edited", true); }
            return AccountRoutes.obj("comment", commentView(st, x, c));
        });
        server.route("DELETE", "/api/v1/comments/{comment_id}", true, c -> {
            JsonObject x = own(comment(st, c.params.get("comment_id")), c);
            long id = x.get("id").getAsLong();
            synchronized (st) { st.comments.values().removeIf(y -> y.get("id").getAsLong() == id || (y.has("reply_to_id") && y.get("reply_to_id").getAsLong() == id)); }
            return null;
        });
    }

    // ---- lookups

    private static JsonObject post(Store st, String id) {
        synchronized (st) {
            JsonObject p = st.posts.get(Long.parseLong(id));
            if (p == null) throw new Fail(404, "no post " + id);
            return p;
        }
    }

    private static JsonObject comment(Store st, String id) {
        synchronized (st) {
            JsonObject x = st.comments.get(Long.parseLong(id));
            if (x == null) throw new Fail(404, "no comment " + id);
            return x;
        }
    }

    /** Only the author changes or deletes (422, not 403: a 403 makes the app refresh its token). */
    private static JsonObject own(JsonObject item, Call c) {
        if (item.get("author_id").getAsLong() != c.accountId()) throw new Fail(422, "not yours");
        return item;
    }

    private static JsonElement like(Store st, Call c, boolean on) {
        String kind = Store.kind(c.params.get("likeType")), id = c.params.get("id");
        if (kind.equals("post")) post(st, id);
        if (kind.equals("comment")) comment(st, id);
        st.like(kind, Long.parseLong(id), c.accountId(), on);
        return null;
    }

    /** A string field at the top of the body or one object down (the post options carry the wall). */
    private static String find(JsonObject body, String key) {
        if (body.has(key) && body.get(key).isJsonPrimitive()) return body.get(key).getAsString();
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has(key)) return e.getValue().getAsJsonObject().get(key).getAsString();
        return null;
    }

    private static boolean hasAsset(JsonObject p, String type) {
        String list = type.endsWith("s") ? type : type + "s";
        return !Arrays.asList(LISTS).contains(list) || (p.has(list) && p.getAsJsonArray(list).size() > 0);
    }

    /** The sticker of that id in the sticker packs (id and image versions), or null when no pack has it. */
    private static JsonElement sticker(Store st, String id) {
        synchronized (st) {
            for (JsonElement pack : st.seed.getAsJsonArray("sticker_packs"))
                for (JsonElement s : pack.getAsJsonObject().getAsJsonArray("stickers"))
                    if (s.getAsJsonObject().get("id").getAsString().equals(id)) return s.deepCopy();
        }
        return com.google.gson.JsonNull.INSTANCE;
    }

    /** The mentioned members (user_id), each with where its "@display name" stands in the text (first and last index), when it does. */
    private static JsonArray mentions(Store st, String text, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject m = new JsonObject();
            m.addProperty("user_id", id.getAsLong());
            JsonObject account;
            synchronized (st) { account = st.accounts.get(id.getAsLong()); }
            if (account == null) throw new Fail(422, "no member " + id);
            int at = text.indexOf("@" + account.get("display_name").getAsString());
            if (at >= 0) {
                JsonArray indices = new JsonArray();
                indices.add(at);
                indices.add(at + account.get("display_name").getAsString().length());
                m.add("indices", indices);
            }
            out.add(m);
        }
        return out;
    }

    /** Sets the text and the hashtags found in it (the tag with its #, and its first and last index, as the app reads a post's entities). */
    private static void setContent(JsonObject item, String content) {
        String text = content == null ? "" : content;
        JsonArray tags = new JsonArray();
        for (Matcher m = HASHTAG.matcher(text); m.find(); ) {
            JsonObject t = new JsonObject();
            t.addProperty("text", m.group());
            JsonArray at = new JsonArray();
            at.add(m.start());
            at.add(m.end() - 1);
            t.add("indices", at);
            tags.add(t);
        }
        item.addProperty("content", text);
        item.add("hashtags", tags);
    }

    // ---- views: the stored item plus author, counts and the viewer's like

    private static JsonObject view(Store st, JsonObject item, String kind, Call c) {
        synchronized (st) {
            JsonObject v = item.deepCopy();
            long id = v.get("id").getAsLong();
            for (String list : LISTS) if (!v.has(list)) v.add(list, new JsonArray());
            if (!v.has("hashtags")) setContent(v, v.get("content").getAsString());
            v.add("author", st.author(v.get("author_id").getAsLong()));
            v.addProperty("likes_count", st.likeCount(kind, id));
            v.addProperty("liked", st.liked(kind, id, c.accountId()));
            return v;
        }
    }

    private static JsonObject postView(Store st, JsonObject p, Call c) {
        JsonObject v = view(st, p, "post", c);
        long id = p.get("id").getAsLong();
        synchronized (st) { v.addProperty("comments_count", st.comments.values().stream().filter(x -> x.get("commentable_type").getAsString().equals("post") && x.get("commentable_id").getAsLong() == id).count()); }
        // the group (wall) that the post is in, by key, as a post's deep link looks it up
        if (!v.has("group") && p.has("wall_id")) v.add("group", AccountRoutes.obj("key", new com.google.gson.JsonPrimitive(p.get("wall_id").getAsString())));
        return v;
    }

    private static JsonObject commentView(Store st, JsonObject x, Call c) {
        JsonObject v = view(st, x, "comment", c);
        long id = x.get("id").getAsLong();
        synchronized (st) { v.addProperty("replies_count", st.comments.values().stream().filter(y -> y.has("reply_to_id") && y.get("reply_to_id").getAsLong() == id).count()); }
        if (x.has("sticker_id") && !x.get("sticker_id").isJsonNull()) v.add("sticker", sticker(st, x.get("sticker_id").getAsString()));
        return v;
    }

    private static Instant at(JsonObject item) { return Instant.parse(item.get("published_at").getAsString()); }

    /** Posts by page (page, per_page); newest first, or most liked first; meta.next is the next page's path. */
    private static JsonObject postPage(Store st, Call c, Predicate<JsonObject> keep, boolean popular) {
        List<JsonObject> all;
        synchronized (st) { all = new ArrayList<>(st.posts.values()); }
        all.removeIf(keep.negate());
        Comparator<JsonObject> newest = Comparator.comparing(PostRoutes::at).reversed();
        all.sort(popular ? Comparator.<JsonObject>comparingInt(p -> -st.likeCount("post", p.get("id").getAsLong())).thenComparing(newest) : newest);
        int per = Math.max(1, c.qInt("per_page", 10)), page = Math.max(1, c.qInt("page", 1));
        JsonArray posts = new JsonArray();
        for (JsonObject p : all.subList(Math.min(all.size(), (page - 1) * per), Math.min(all.size(), page * per))) posts.add(postView(st, p, c));
        JsonObject out = AccountRoutes.obj("posts", posts);
        out.add("meta", meta(all.size(), page * per < all.size() ? next(c, "page", String.valueOf(page + 1)) : null));
        return out;
    }

    /** Comments after a timestamp (after_timestamp, limit, sort_order asc|desc); meta.next continues after the last one. */
    private static JsonObject commentPage(Store st, Call c, String key, Predicate<JsonObject> keep) {
        List<JsonObject> all;
        synchronized (st) { all = new ArrayList<>(st.comments.values()); }
        all.removeIf(keep.negate());
        int total = all.size();
        boolean asc = c.q("sort_order", "desc").equals("asc");
        all.sort(asc ? Comparator.comparing(PostRoutes::at) : Comparator.comparing(PostRoutes::at).reversed());
        String after = c.q("after_timestamp", "");
        if (!after.isEmpty()) {
            Instant t = Instant.parse(after);
            all.removeIf(x -> asc ? !at(x).isAfter(t) : !at(x).isBefore(t));
        }
        int limit = Math.max(1, c.qInt("limit", 10));
        JsonArray items = new JsonArray();
        for (JsonObject x : all.subList(0, Math.min(limit, all.size()))) items.add(commentView(st, x, c));
        JsonObject out = AccountRoutes.obj(key, items);
        out.add("meta", meta(total, all.size() > limit ? next(c, "after_timestamp", all.get(limit - 1).get("published_at").getAsString()) : null));
        return out;
    }

    private static JsonObject meta(int total, String next) {
        JsonObject m = new JsonObject();
        m.addProperty("next", next);
        m.addProperty("total_count", total);
        return m;
    }

    /** This call's path and query with one parameter replaced (each other parameter once, its last value). */
    private static String next(Call c, String key, String value) {
        StringBuilder s = new StringBuilder(c.path).append('?');
        try {
            for (String k : c.query.keySet()) if (!k.equals(key)) s.append(URLEncoder.encode(k, "UTF-8")).append('=').append(URLEncoder.encode(c.q(k, ""), "UTF-8")).append('&');
            return s.append(key).append('=').append(URLEncoder.encode(value, "UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private PostRoutes() {}
}
