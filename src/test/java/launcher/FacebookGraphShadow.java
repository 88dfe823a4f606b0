// Stands in for the network under the Facebook SDK (facebook-core's GraphRequest): every Graph API call that the SDK makes
// (its settings, app events, deferred app links, the profile and the app's own /me request) is answered here instead of by
// graph.facebook.com, so no test reaches an outside host. /me answers the user that FacebookSignInService has signed in, for
// that user's access token; everything else fails as a refused token does. The app events that reach the SDK's activities edge
// are kept in appEvents. Registered for every test in robolectric.properties.
package launcher;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(GraphRequest.class)
public class FacebookGraphShadow {

    /** Each app event that the SDK sent (its custom_events entries to <app id>/activities), as the SDK wrote it. */
    public static final List<JSONObject> appEvents = new CopyOnWriteArrayList<>();

    @Implementation
    protected static HttpURLConnection toHttpConnection(GraphRequestBatch requests) {
        for (GraphRequest request : requests) keepEvents(request);
        String body = null;
        if (requests.size() == 1) {
            GraphRequest request = requests.get(0);
            AccessToken token = request.getAccessToken();
            if ("me".equals(request.getGraphPath()) && token != null) body = FacebookSignInService.INSTANCE.me(token.getToken());
        }
        return new Answer(body);
    }

    private static void keepEvents(GraphRequest request) {
        String events = request.getParameters().getString("custom_events");
        if (events == null || !String.valueOf(request.getGraphPath()).endsWith("/activities")) return;
        try {
            JSONArray list = new JSONArray(events);
            for (int i = 0; i < list.length(); i++) appEvents.add(list.getJSONObject(i));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Graph API's answer: the body with 200, else the error that a refused access token gets. */
    static final class Answer extends HttpURLConnection {
        private final String body;

        Answer(String body) {
            super(url());
            this.body = body;
        }

        private static URL url() {
            try {
                return new URL("https://graph.facebook.com/");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public int getResponseCode() { return body != null ? 200 : 400; }
        @Override public InputStream getInputStream() { return stream(body); }
        @Override public InputStream getErrorStream() {
            return stream("{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
        }
        @Override public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
        @Override public void connect() { connected = true; }
        @Override public void disconnect() { }
        @Override public boolean usingProxy() { return false; }

        private static InputStream stream(String text) {
            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
