// Stands in for the app's own server's settings endpoints (SettingsServiceRetrofit): the account's
// notification blocks (read and replaced whole), the device's push switch and a new e-mail
// address (422 when it is not an address or another member has it; the answer says whether it
// waits for confirmation, as the account's email_confirmation_required says).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer.Fail;

/** Notification and account settings of the signed-in account. */
final class SettingsRoutes {

    private static final String[] BLOCKS = {"artist_post/new", "user_post/new_comment", "user_post/friend_comment",
            "friendship/request", "conversation/new_message", "livestream/start", "mention/new"};

    private final Store st;
    private final Map<Long, JsonObject> blocks = new HashMap<>();        // account -> notification blocks
    final Map<Long, Boolean> pushEnabled = new HashMap<>();               // account -> device switch

    private SettingsRoutes(Store st) { this.st = st; }

    static void register(StandInServer server) {
        SettingsRoutes r = new SettingsRoutes(server.store);
        server.route("GET", "/api/v1/notification_blocks", true, r::getBlocks);
        server.route("POST", "/api/v1/notification_blocks", true, r::setBlocks);
        server.route("PUT", "/api/v2/device/notifications_toggle", true, r::toggle);
        server.route("POST", "/api/v2/account/email", true, r::email);
    }

    private synchronized JsonObject blocksOf(long account) {
        return blocks.computeIfAbsent(account, a -> {
            JsonObject o = new JsonObject();
            for (String k : BLOCKS) o.addProperty(k, false);
            return o;
        });
    }

    private synchronized JsonElement getBlocks(StandInServer.Call c) {
        JsonObject out = new JsonObject();
        out.add("notification_blocks", blocksOf(c.accountId()));
        return out;
    }

    private synchronized JsonElement setBlocks(StandInServer.Call c) {
        JsonElement sent = c.body.get("notification_blocks");
        if (sent == null || !sent.isJsonObject()) throw new Fail(422, "notification_blocks missing");
        JsonObject mine = blocksOf(c.accountId());
        for (String k : BLOCKS) if (sent.getAsJsonObject().has(k)) mine.add(k, sent.getAsJsonObject().get(k));
        return new JsonObject();
    }

    private synchronized JsonElement toggle(StandInServer.Call c) {
        JsonElement on = c.body.get("notifications_enabled");
        if (on == null || on.isJsonNull()) throw new Fail(422, "notifications_enabled missing");
        pushEnabled.put(c.accountId(), on.getAsBoolean());
        return new JsonObject();
    }

    private JsonElement email(StandInServer.Call c) {
        String email = c.str("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "not an e-mail address");
        boolean confirm;
        synchronized (st) {
            JsonObject other = st.accountByEmail(email);
            if (other != null && other.get("id").getAsLong() != c.accountId()) throw new Fail(422, "e-mail address taken");
            JsonObject me = st.accounts.get(c.accountId());
            confirm = me.has("email_confirmation_required") && me.get("email_confirmation_required").getAsBoolean();
            if (!confirm) me.addProperty("email", email);
        }
        JsonObject e = new JsonObject();
        e.addProperty("address", email);
        e.addProperty("confirmation_required", confirm);
        JsonObject out = new JsonObject();
        out.add("email", e);
        return out;
    }
}
