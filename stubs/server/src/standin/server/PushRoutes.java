// Stands in for the app's own server's push registration (GcmServiceRetrofit): a device's push
// token, kept per account and device; a registration without a device id or a token gets 422.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.server.StandInServer.Fail;

/** Push tokens of the signed-in account's devices. */
final class PushRoutes {

    final Map<String, String> tokens;   // account/device -> token (the store's, so tests can read them)

    private PushRoutes(Map<String, String> tokens) { this.tokens = tokens; }

    static void register(StandInServer server) {
        PushRoutes r = new PushRoutes(server.store.pushTokens);
        server.route("POST", "/api/v1/device_tokens", true, r::registerToken);
    }

    private synchronized JsonElement registerToken(StandInServer.Call c) {
        String device = c.str("device_id"), token = c.str("token");
        if (device == null || device.isEmpty() || token == null || token.isEmpty()) throw new Fail(422, "device_id and token are required");
        tokens.put(c.accountId() + "/" + device, token);
        JsonObject out = new JsonObject();
        out.addProperty("device_id", device);
        out.addProperty("type", c.str("type"));
        return out;
    }
}
