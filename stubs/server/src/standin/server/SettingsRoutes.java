// Stands in for the app's own server's settings endpoints (SettingsServiceRetrofit): the account's
// notification blocks (read and replaced whole), the e-mail preferences, the device's push switch, a new display name and a new e-mail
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
    private final Map<Long, JsonObject> marketing = new HashMap<>();     // account -> e-mail preferences

    private SettingsRoutes(Store st) { this.st = st; }

    static void register(StandInServer server) {
        SettingsRoutes r = new SettingsRoutes(server.store);
        server.route("GET", "/api/v1/notification_blocks", true, r::getBlocks);
        server.route("POST", "/api/v1/notification_blocks", true, r::setBlocks);
        server.route("PUT", "/api/v2/device/notifications_toggle", true, r::toggle);
        server.route("POST", "/api/v2/account/email", true, r::email);
        server.route("POST", "/api/v2/account/display_name", true, r::displayName);
        server.route("GET", "/api/v2/account/marketing_preferences", true, r::marketing);
        server.route("PATCH", "/api/v2/account/marketing_preferences", true, r::setMarketing);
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

    /** The account's e-mail (marketing) preferences: all off at first (but those its seed row turns on); a PATCH sets the flags it names. */
    private synchronized JsonObject marketingOf(long account) {
        return marketing.computeIfAbsent(account, a -> {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"global_opt_in", "digest_email", "global_opt_in_can_ask", "global_opt_in_can_ask_modal"}) o.addProperty(k, false);
            JsonObject seeded = st.account(a);   // a seed account may start with some of them on
            if (seeded != null && seeded.has("marketing_preferences")) for (String k : seeded.getAsJsonObject("marketing_preferences").keySet()) o.add(k, seeded.getAsJsonObject("marketing_preferences").get(k));
            return o;
        });
    }

    private synchronized JsonElement marketing(StandInServer.Call c) {
        JsonObject out = new JsonObject();
        out.add("marketing_preferences", marketingOf(c.accountId()));
        return out;
    }

    private synchronized JsonElement setMarketing(StandInServer.Call c) {
        JsonObject mine = marketingOf(c.accountId());
        for (String k : c.body.keySet()) mine.add(k, c.body.get(k));
        // a member who has been asked (on the feed, or in the modal) is not asked there again
        if (c.body.has("global_opt_in_asked") && c.body.get("global_opt_in_asked").getAsBoolean()) mine.addProperty("global_opt_in_can_ask", false);
        if (c.body.has("global_opt_in_asked_modal") && c.body.get("global_opt_in_asked_modal").getAsBoolean()) mine.addProperty("global_opt_in_can_ask_modal", false);
        return marketing(c);
    }

    /** A new display name for the account (422 when blank). */
    private JsonElement displayName(StandInServer.Call c) {
        String name = c.str("display_name");
        if (name == null || name.trim().isEmpty()) throw new Fail(422, "display name missing");
        synchronized (st) { st.accounts.get(c.accountId()).addProperty("display_name", name.trim()); }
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
