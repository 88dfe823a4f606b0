// Stands in for the app's own server's upload parameters (UploadServiceRetrofit: federated credentials) and for the
// upload target they name: the bucket handed out is this server's /s3/uploads address, where the AWS stand-in PUTs a file
// and where a GET answers its bytes;
// and for the link preview request of the new-post screen (PrecardServiceRetrofit: external links; the card follows on the realtime channel).
package standin.server;

import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

/** Upload parameters for a signed-in member and the upload target; an upload's name is the id before "_" in its key. */
final class UploadRoutes {

    static final String BUCKET = "uploads";
    static final String PREFIX = "media";

    /** The upload's key: the call's path after the bucket. */
    private static String key(StandInServer.Call c) {
        return c.path.substring(("/s3/" + BUCKET + "/").length());
    }

    static void register(StandInServer server) {
        Store st = server.store;
        server.route("POST", "/api/v1/federated_credentials", true, c -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("bucket", server.url() + "/s3/" + BUCKET);
            policy.addProperty("key_prefix", PREFIX);
            JsonObject credentials = new JsonObject();
            credentials.addProperty("access_key_id", "stand-in");
            credentials.addProperty("secret_access_key", "stand-in");
            credentials.addProperty("session_token", c.session.secretId);
            JsonObject out = new JsonObject();
            out.add("policy", policy);
            out.add("credentials", credentials);
            return out;
        });
        // a key may hold further "/" after the prefix, as S3's do (the avatar's file name is its picked file's path)
        server.route("PUT", "/s3/" + BUCKET + "/{prefix}/.+", false, c -> {
            if (c.raw.length == 0) throw new Fail(400, "empty upload");
            synchronized (st) { st.uploads.put(key(c), c.raw); }
            return null;
        });
        // an upload's address answers the bytes that were uploaded there
        server.route("GET", "/s3/" + BUCKET + "/{prefix}/.+", false, c -> {
            byte[] bytes;
            synchronized (st) { bytes = st.uploads.get(key(c)); }
            // A missing key gets a 404 with a JSON error body here, whereas S3 answers 404 with an
            // XML NoSuchKey error.
            if (bytes == null) throw new Fail(404, "nothing uploaded at " + c.path);
            c.reply = bytes;
            // Every download is answered as application/octet-stream, whereas S3 answers with the
            // Content-Type stored at upload; the PUT above keeps only the bytes.
            c.replyType = "application/octet-stream";
            return null;
        });
        // a link's preview: its address back as the canonical one, titled by its host (no outside host is read)
        server.route("POST", "/api/v2/external_links", true, c -> {
            String url = c.q("url", "");
            java.net.URI uri;
            try { uri = new java.net.URI(url); } catch (java.net.URISyntaxException e) { throw new Fail(422, "not a link: " + url); }
            if (uri.getHost() == null) throw new Fail(422, "not a link: " + url);
            JsonObject og = new JsonObject();
            og.addProperty("url", url);
            og.addProperty("title", uri.getHost());
            JsonObject link = new JsonObject();
            link.addProperty("canonical_url", url);
            link.add("og_metadata", og);
            JsonObject out = new JsonObject();
            out.add("external_link", link);
            // the card reaches the app on the realtime channel named by the link's MD5 (PreviewCardRepositoryImpl2),
            // a moment later, as the server sends it once it has read the link (the app subscribes meanwhile)
            String channel = server.realtime.channel("external_link_requests." + md5(url));
            Thread later = new Thread(() -> {
                try { Thread.sleep(1500); } catch (InterruptedException e) { return; }
                server.realtime.publish(channel, out);
            }, "stand-in-card");
            later.setDaemon(true);
            later.start();
            return out;
        });
    }

    private static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    /** The image a post shows for an uploaded name, or null when nothing was uploaded under it. */
    static JsonObject image(StandInServer server, Store st, String name) {
        synchronized (st) {
            for (String key : st.uploads.keySet()) {
                if (!key.startsWith(PREFIX + "/" + name + "_")) continue;
                JsonObject version = new JsonObject();
                version.addProperty("base_url", server.url() + "/s3/" + BUCKET + "/" + key);
                version.addProperty("mime_type", "image/jpeg");
                // the picture's size, as the server reads it from the upload (a post's media are laid out by it)
                try {
                    java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(st.uploads.get(key)));
                    if (picture != null) { version.addProperty("width", picture.getWidth()); version.addProperty("height", picture.getHeight()); }
                } catch (java.io.IOException unreadable) { /* no size */ }
                JsonObject versions = new JsonObject();
                versions.add("original", version);
                JsonObject image = new JsonObject();
                image.addProperty("id", st.newId());
                image.add("versions", versions);
                return image;
            }
        }
        return null;
    }

    /** The video a post shows for an uploaded name, as a fresh upload is: served as uploaded, not yet transcoded (no low-quality version, no poster; a 16:9 frame), or null when nothing was uploaded under it. */
    static JsonObject video(StandInServer server, Store st, String name) {
        synchronized (st) {
            for (String key : st.uploads.keySet()) {
                if (!key.startsWith(PREFIX + "/" + name + "_")) continue;
                String url = server.url() + "/s3/" + BUCKET + "/" + key;
                JsonObject version = new JsonObject();
                version.addProperty("base_url", url);
                JsonObject versions = new JsonObject();
                versions.add("high_quality", version);
                JsonObject frame = new JsonObject();
                frame.addProperty("width", 16);
                frame.addProperty("height", 9);
                JsonObject video = new JsonObject();
                video.addProperty("id", st.newId());
                video.add("versions", versions);
                video.addProperty("playlist_url", url);
                video.add("thumbnail_dimensions", frame);
                return video;
            }
        }
        return null;
    }
}
