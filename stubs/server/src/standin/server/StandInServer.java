// Stands in for the app's own REST server (the Retrofit interfaces under
// uk/co/valroro/disciple/backend/service): one HTTP server on loopback, state in memory (Store),
// started from seed.json. Routes live in AccountRoutes, PostRoutes, MediaRoutes, CommentRoutes, ConversationRoutes, FriendRoutes, UploadRoutes and ChatRoutes (and the realtime channel's RealtimeRoutes, the groups, events, GIF and analytics routes).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The server: a router of (method, path pattern) to handlers, with the session check. */
public final class StandInServer {

    /** One request as a handler sees it. */
    public static final class Call {
        public final String method, path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        public JsonObject body = new JsonObject();
        public byte[] raw = new byte[0];   // the request body as sent (an upload's bytes)
        public Store.Session session;   // null when no valid credentials came with the request
        public byte[] reply; public String replyType;   // a file's bytes, when a handler answers with a file rather than JSON

        Call(String method, String path) { this.method = method; this.path = path; }

        /** The last value of a query parameter (a path may fix one that the caller adds again). */
        public String q(String name, String fallback) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? fallback : v.get(v.size() - 1);
        }

        public int qInt(String name, int fallback) {
            try { return Integer.parseInt(q(name, "")); } catch (NumberFormatException e) { return fallback; }
        }

        public String str(String field) {
            JsonElement e = body.get(field);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public long accountId() { return session.accountId; }
    }

    public interface Handler { JsonElement handle(Call call); }

    /** Thrown by handlers for an answer other than 200. */
    public static final class Fail extends RuntimeException {
        final int status;
        public Fail(int status, String message) { super(message); this.status = status; }
    }

    private static final class Route {
        final String method; final Pattern pattern; final List<String> names; final boolean auth; final Handler handler;
        Route(String method, Pattern pattern, List<String> names, boolean auth, Handler handler) {
            this.method = method; this.pattern = pattern; this.names = names; this.auth = auth; this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final Store store;
    /** The realtime channel (PubNub's stand-in), where other routes publish. */
    public final RealtimeRoutes realtime;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private StandInServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; }));
        realtime = RealtimeRoutes.register(this);
        AccountRoutes.register(this);
        PostRoutes.register(this);
        MediaRoutes.register(this);
        CommentRoutes.register(this);
        ConversationRoutes.register(this);
        WallRoutes.register(this);
        FriendRoutes.register(this);
        GroupRoutes.register(this);
        EventRoutes.register(this);
        GiphyRoutes.register(this);
        AnalyticsRoutes.register(this);
        ActivityRoutes.register(this);
        SettingsRoutes.register(this);
        PushRoutes.register(this);
        UploadRoutes.register(this);
        ChatRoutes.register(this);
        LiveStreamRoutes.register(this);
        PurserRoutes.register(this);
        http.start();
    }

    /** Starts on the given loopback port (0: any free port) with the state read from seed.json. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(Store.load(openSeed()), port);
    }

    /** seed.json from the class path (the test build copies it there), else from stubs/server. */
    static Reader openSeed() throws IOException {
        InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) in = new java.io.FileInputStream(System.getProperty("standin.seed", "stubs/server/seed.json"));
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** The base address, as the app's server setting takes it (no trailing slash). */
    public String url() { return "http://localhost:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Adds a route; {name} in the path matches one segment. auth: the call needs a live session. */
    public void route(String method, String path, boolean auth, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^}]+)}").matcher(path);
        StringBuffer regex = new StringBuffer();
        while (m.find()) { names.add(m.group(1)); m.appendReplacement(regex, "([^/]+)"); }
        m.appendTail(regex);
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        Call call = null;
        try {
            call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath());
            parseQuery(ex.getRequestURI().getRawQuery(), call.query);
            byte[] raw = readAll(ex.getRequestBody());
            call.raw = raw;
            if (raw.length > 0 && !call.path.startsWith("/s3/")) {
                String text = new String(raw, StandardCharsets.UTF_8);
                // a form-encoded body (the chat's messages) stays in raw; its route reads it there
                JsonElement b = text.trim().startsWith("{") ? JsonParser.parseString(text) : null;
                if (b != null && b.isJsonObject()) call.body = b.getAsJsonObject();
            }
            Route route = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(call.path);
                if (r.method.equals(call.method) && m.matches()) {
                    for (int i = 0; i < r.names.size(); i++) call.params.put(r.names.get(i), decode(m.group(i + 1)));
                    route = r;
                    break;
                }
            }
            if (route == null) throw new Fail(404, "no route for " + call.method + " " + call.path);
            String secretId = ex.getRequestHeaders().getFirst("X-Secret-Id");
            String secret = ex.getRequestHeaders().getFirst("X-Secret");
            if (secretId != null && secret != null) call.session = store.session(secretId, secret);
            if (route.auth && call.session == null) {
                // no credentials: 401; credentials that match no live session: 403, which the app's
                // client answers with a token refresh (ApiModule, TokenRefresher)
                throw new Fail(secretId == null ? 401 : 403, "not signed in");
            }
            out = route.handler.handle(call);
        } catch (Fail f) {
            status = f.status;
            JsonObject err = new JsonObject();
            err.addProperty("error", f.getMessage());
            out = err;
        } catch (RuntimeException e) {
            status = 400;
            JsonObject err = new JsonObject();
            err.addProperty("error", String.valueOf(e));
            out = err;
        }
        boolean file = status == 200 && call != null && call.reply != null;
        byte[] bytes = file ? call.reply : GSON.toJson(out == null ? new JsonObject() : out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file ? call.replyType : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static void parseQuery(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the stand-in until killed; args: [port] (default 8080, the app's disciple_server setting; 0 = any free). */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }
}
