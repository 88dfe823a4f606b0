// Stands in for the app's own server's archive, article and music endpoints (ArchiveServiceRetrofit,
// ArticleServiceRetrofit's asset, the article's AMP page that ArticleFragment's web view loads, MusicServiceRetrofit), served from the seed's archive folders, articles and albums.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import standin.server.StandInServer.Fail;

/** Archive folders (by id or tag) and their files, article assets and pages, music albums and their tracks (read-only, from the seed). */
public final class MediaRoutes {

    /** The names of the video files (.mp4) served, in the order they were asked for. */
    public static final java.util.List<String> videosServed = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** The one colour (RGB) of the small image that answers for a picture of which no bytes are held (the seed's pictures, the GIFs). */
    public static final int PICTURE_COLOR = 0x3C9D9B;
    private static final String PICTURE = ".+\\.(jpe?g|png|gif|webp)";
    private static final byte[] PICTURE_PNG = png();

    static void register(StandInServer server) {
        Store st = server.store;
        onServer(server, st.seed);
        server.route("GET", "/api/v1/archive_folders/tagged/{tag}", true, c -> {
            for (JsonElement f : st.seed.getAsJsonArray("archive_folders"))
                if (f.getAsJsonObject().getAsJsonArray("content_tags").contains(new JsonPrimitive(c.params.get("tag")))) return AccountRoutes.obj("folder", without(f.getAsJsonObject(), "files"));
            throw new Fail(404, "no folder tagged " + c.params.get("tag"));
        });
        server.route("GET", "/api/v1/archive_folders/{folder_id}", true, c -> AccountRoutes.obj("folder", without(find(st, "archive_folders", c.params.get("folder_id")), "files")));
        server.route("GET", "/api/v1/archive_folders/{folder_id}/files", true, c -> {
            // the files' addresses are absolute, as a server's are: the seed's "/files/..." on this server
            JsonArray files = find(st, "archive_folders", c.params.get("folder_id")).getAsJsonArray("files").deepCopy();
            for (JsonElement f : files) {
                JsonObject file = f.getAsJsonObject().getAsJsonObject("file");
                if (file != null && file.has("file_url") && file.get("file_url").getAsString().startsWith("/")) file.addProperty("file_url", server.url() + file.get("file_url").getAsString());
            }
            return listed("files", files);
        });
        // a file's bytes (a document that the app downloads): a few bytes of PDF; a video (.mp4): an MP4 file without tracks, which a player opens and plays to its end at once; a picture: the small image
        server.route("GET", "/files/{name}", false, c -> {
            // Every picture name, whatever its extension (.jpg, .gif or .webp), gets the same PNG
            // sent as image/png, where a real file server sends that file's own bytes and type.
            if (c.params.get("name").matches(PICTURE)) return picture(c);
            // Any other name that is not a video gets a short string of a PDF version marker and
            // the name, not a document's full content.
            if (!c.params.get("name").endsWith(".mp4")) return new JsonPrimitive("%PDF-1.4 " + c.params.get("name"));
            videosServed.add(c.params.get("name"));
            c.reply = emptyMp4();
            c.replyType = "video/mp4";
            return null;
        });
        server.route("GET", "/api/v1/archive_folders/{folder_id}/folders", true, c -> {
            long parent = find(st, "archive_folders", c.params.get("folder_id")).get("id").getAsLong();
            JsonArray children = new JsonArray();
            for (JsonElement f : st.seed.getAsJsonArray("archive_folders"))
                if (f.getAsJsonObject().has("parent_id") && f.getAsJsonObject().get("parent_id").getAsLong() == parent) children.add(without(f.getAsJsonObject(), "files"));
            return listed("folders", children);
        });
        // the archive's files whose name contains query (any case), a page (page, per_page: default 1 and 20) at a time; meta.next is the next page's address
        server.route("GET", "/api/v2/files", true, c -> {
            String query = c.q("query", "").toLowerCase();
            int page = Math.max(1, c.qInt("page", 1)), per = Math.max(1, c.qInt("per_page", 20));
            JsonArray found = new JsonArray();
            for (JsonElement f : st.seed.getAsJsonArray("archive_folders"))
                for (JsonElement file : f.getAsJsonObject().getAsJsonArray("files"))
                    if (file.getAsJsonObject().get("name").getAsString().toLowerCase().contains(query)) found.add(file);
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * per; i < Math.min(found.size(), page * per); i++) items.add(found.get(i));
            JsonObject out = listed("files", items);
            if (page * per < found.size()) out.getAsJsonObject("meta").addProperty("next", "/api/v2/files?query=" + query + "&page=" + (page + 1) + "&per_page=" + per);
            out.getAsJsonObject("meta").addProperty("total_count", found.size());
            return out;
        });
        // an article's archive asset, with the likes its file has now
        server.route("GET", "/api/v2/articles/{articleId}/asset", true, c -> {
            JsonObject asset = find(st, "articles", c.params.get("articleId")).getAsJsonObject("asset").deepCopy();
            asset.addProperty("likes_count", st.likeCount("file", asset.get("id").getAsLong()));
            return AccountRoutes.obj("asset", asset);
        });
        // an article's page as its web view shows it (the AMP address): its title and body as a plain HTML page
        server.route("GET", "/api/v2/articles/{articleId}/amp", true, c -> {
            JsonObject article = find(st, "articles", c.params.get("articleId"));
            String title = article.getAsJsonObject("asset").getAsJsonObject("file").get("title").getAsString();
            // The page at the AMP address is plain HTML, without the ⚡ attribute, AMP runtime
            // script and boilerplate that an AMP document must carry.
            c.reply = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + article.get("body").getAsString() + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            c.replyType = "text/html; charset=utf-8";
            return null;
        });
        server.route("GET", "/api/v1/music_albums", true, c -> {
            JsonArray albums = new JsonArray();
            String type = c.q("album_type", null);
            for (JsonElement a : st.seed.getAsJsonArray("albums"))
                if (type == null || type.equals(a.getAsJsonObject().get("album_type").getAsString())) albums.add(without(a.getAsJsonObject(), "tracks"));
            return listed("albums", albums);
        });
        server.route("GET", "/api/v1/music_albums/{id}", true, c -> AccountRoutes.obj("music_album", without(find(st, "albums", c.params.get("id")), "tracks")));
        server.route("GET", "/api/v1/music_albums/{id}/tracks", true, c -> listed("tracks", find(st, "albums", c.params.get("id")).getAsJsonArray("tracks")));
        // A video's address as a JSON string, and the ad to play before it (404 when it has none); the seed's "/files/..." on this server.
        server.route("GET", "/api/v1/videos/{id}", true, c -> absolute(server, find(st, "videos", c.params.get("id")).get("url").getAsString()));
        server.route("GET", "/api/v1/videos/{id}/ad", true, c -> {
            JsonObject video = find(st, "videos", c.params.get("id"));
            if (!video.has("ad")) throw new Fail(404, "no ad for video " + c.params.get("id"));
            JsonObject ad = video.getAsJsonObject("ad").deepCopy();
            ad.add("url", absolute(server, ad.get("url").getAsString()));
            return ad;
        });
    }

    /** An MP4 file (ISO base media) with a file type box and a movie box that holds only its header (no tracks). */
    private static byte[] emptyMp4() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 8 + 108);
        b.putInt(24).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0x200).put("isom".getBytes()).put("mp41".getBytes());
        b.putInt(8 + 108).put("moov".getBytes());
        // mvhd, version 0: times, a timescale of 1000, no duration, rate 1.0, volume 1.0, the identity matrix, the next track id
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0).putInt(0x00010000).putShort((short) 0x0100);
        b.put(new byte[10]);
        for (int v : new int[] {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) b.putInt(v);
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    /** Answers the call with a small PNG image of one colour (PICTURE_COLOR). */
    static JsonElement picture(StandInServer.Call c) {
        c.reply = PICTURE_PNG;
        c.replyType = "image/png";
        return null;
    }

    /** The small image's PNG bytes, encoded once. */
    private static byte[] png() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, PICTURE_COLOR);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try { javax.imageio.ImageIO.write(image, "png", png); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        return png.toByteArray();
    }

    /** The seed's picture addresses ("/files/<name>.jpg", ...) made absolute on this server, as a server hands them out. */
    private static void onServer(StandInServer server, JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) onServer(server, x);
        if (!e.isJsonObject()) return;
        for (java.util.Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            if (x.getValue().isJsonPrimitive() && x.getValue().getAsString().matches("/files/" + PICTURE)) x.setValue(absolute(server, x.getValue().getAsString()));
            else onServer(server, x.getValue());
        }
    }

    private static JsonPrimitive absolute(StandInServer server, String url) {
        return new JsonPrimitive(url.startsWith("/") ? server.url() + url : url);
    }

    /** The seed item of that list with that id (the path may carry spaces around the id). */
    private static JsonObject find(Store st, String list, String id) {
        for (JsonElement e : st.seed.getAsJsonArray(list)) if (e.getAsJsonObject().get("id").getAsString().equals(id.trim())) return e.getAsJsonObject();
        throw new Fail(404, "no " + list + " " + id);
    }

    private static JsonObject without(JsonObject item, String key) {
        JsonObject copy = item.deepCopy();
        copy.remove(key);
        return copy;
    }

    private static JsonObject listed(String key, JsonArray items) {
        JsonObject out = AccountRoutes.obj(key, items);
        JsonObject meta = new JsonObject();
        meta.add("next", null);
        meta.addProperty("total_count", items.size());
        out.add("meta", meta);
        return out;
    }

    private MediaRoutes() {}
}
