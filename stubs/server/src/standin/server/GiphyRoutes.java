// Stands in for the GIF search service that the GIF picker calls (GiphyServiceRetrofit through
// RetrofitGiphyService: GET /v1/gifs/trending and /v1/gifs/search, paged by offset and limit, with an
// api_key), over its own small seed of GIFs below. The app reaches it through the giphy.server setting.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

/** Trending GIFs (the whole seed, in order) and a search over their titles. */
final class GiphyRoutes {

    /** id and title of each seed GIF; its image is served under the stand-in's own address. */
    private static final String[][] GIFS = {
        {"gif-wave", "hello wave"}, {"gif-cat", "cat dance"}, {"gif-cake", "birthday cake"},
        {"gif-cat-nap", "sleepy cat"}, {"gif-party", "party time"},
    };

    static void register(StandInServer server) {
        server.route("GET", "/v1/gifs/trending", false, c -> page(server, c, ""));
        server.route("GET", "/v1/gifs/search", false, c -> page(server, c, c.q("q", "").toLowerCase()));
        server.route("GET", "/gifs/{name}", false, MediaRoutes::picture);
    }

    private static JsonObject page(StandInServer server, StandInServer.Call c, String query) {
        if (c.q("api_key", "").isEmpty()) throw new Fail(401, "No API key found in request.");
        JsonArray found = new JsonArray();
        // Matches the lower-cased query as a plain substring of a seed title, so the trending
        // route's empty query lists every seed GIF in seed order; Giphy itself draws trending
        // lists and search results from its live catalogue.
        for (String[] g : GIFS) if (g[1].contains(query)) found.add(gif(server, g[0], g[1]));
        int offset = c.qInt("offset", 0), limit = c.qInt("limit", 25);
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) data.add(found.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("offset", offset);
        pagination.addProperty("count", data.size());
        pagination.addProperty("total_count", found.size());
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.add("pagination", pagination);
        return out;
    }

    /** The GIFs that a comment or a post shows for the ids picked from this service: each as its webp image versions (422 for an id it does not have). */
    static JsonArray webp(StandInServer server, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (com.google.gson.JsonElement id : ids) {
            String[] found = null;
            for (String[] g : GIFS) if (g[0].equals(id.getAsString())) found = g;
            if (found == null) throw new Fail(422, "no gif " + id.getAsString());
            JsonObject version = new JsonObject();
            version.addProperty("base_url", server.url() + "/gifs/" + found[0] + ".webp");
            version.addProperty("mime_type", "image/webp");
            version.addProperty("width", 200);
            version.addProperty("height", 200);
            JsonObject versions = new JsonObject();
            versions.add("original", version);
            JsonObject webp = new JsonObject();
            webp.add("versions", versions);
            JsonObject gif = new JsonObject();
            gif.add("webp", webp);
            out.add(gif);
        }
        return out;
    }

    private static JsonObject gif(StandInServer server, String id, String title) {
        JsonObject image = new JsonObject();
        image.addProperty("url", server.url() + "/gifs/" + id + ".gif");
        JsonObject images = new JsonObject();
        // Only a fixed_width rendition with just a url is given, where a Giphy result lists many
        // renditions, each with its sizes.
        images.add("fixed_width", image);
        JsonObject gif = new JsonObject();
        gif.addProperty("id", id);
        gif.addProperty("title", title);
        gif.add("images", images);
        return gif;
    }

    private GiphyRoutes() {}
}
