// Stands in for the app's own server's archive and music endpoints (ArchiveServiceRetrofit,
// MusicServiceRetrofit), served from the seed's archive folders and albums.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

/** Archive folders and their files, music albums and their tracks (read-only, from the seed). */
final class MediaRoutes {

    static void register(StandInServer server) {
        Store st = server.store;
        server.route("GET", "/api/v1/archive_folders/{folder_id}", true, c -> AccountRoutes.obj("archive_folder", without(find(st, "archive_folders", c.params.get("folder_id")), "files")));
        server.route("GET", "/api/v1/archive_folders/{folder_id}/files", true, c -> listed("files", find(st, "archive_folders", c.params.get("folder_id")).getAsJsonArray("files")));
        server.route("GET", "/api/v1/archive_folders/{folder_id}/folders", true, c -> {
            long parent = find(st, "archive_folders", c.params.get("folder_id")).get("id").getAsLong();
            JsonArray children = new JsonArray();
            for (JsonElement f : st.seed.getAsJsonArray("archive_folders"))
                if (f.getAsJsonObject().has("parent_id") && f.getAsJsonObject().get("parent_id").getAsLong() == parent) children.add(without(f.getAsJsonObject(), "files"));
            return listed("folders", children);
        });
        server.route("GET", "/api/v1/music_albums", true, c -> {
            JsonArray albums = new JsonArray();
            for (JsonElement a : st.seed.getAsJsonArray("albums")) albums.add(without(a.getAsJsonObject(), "tracks"));
            return listed("albums", albums);
        });
        server.route("GET", "/api/v1/music_albums/{id}", true, c -> AccountRoutes.obj("music_album", without(find(st, "albums", c.params.get("id")), "tracks")));
        server.route("GET", "/api/v1/music_albums/{id}/tracks", true, c -> listed("tracks", find(st, "albums", c.params.get("id")).getAsJsonArray("tracks")));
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
