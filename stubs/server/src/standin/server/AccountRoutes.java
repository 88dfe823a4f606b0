// Stands in for the app's own server's start, configuration, session, magic-link and account
// endpoints (StartupServiceRetrofit, ConfigurationServiceRetrofit, AuthServiceRetrofit,
// AccountServiceRetrofit, PubNubServiceRetrofit, StickersServiceRetrofit), with the account's
// custom fields (the seed's custom_user_fields; a PATCH checks and stores the values) and mailing lists.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URI;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import standin.server.StandInServer.Fail;

/** Start, configuration, sign-in (password and magic link), token refresh, sign-out and account. */
final class AccountRoutes {

    /** Account fields that PUT /api/v1/account leaves alone. */
    private static final List<String> FIXED = Arrays.asList("id", "email", "password", "role", "verified", "subscription_status");

    static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** The Google user that an id token names (its payload); 401 for what is no id token. */
    static JsonObject googleUser(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try {
            JsonObject user = com.google.gson.JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(parts[1]), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            if (user.has("sub") && user.has("email")) return user;
        } catch (RuntimeException e) {
            // not an id token
        }
        throw new Fail(401, "not a Google id token");
    }

    /** The account that [user] registered through Google, else the account with its address. */
    static JsonObject googleAccount(Store st, JsonObject user) {
        synchronized (st) {
            for (JsonObject a : st.accounts.values()) if (a.has("google_id") && a.get("google_id").getAsString().equals(user.get("sub").getAsString())) return a;
            return st.accountByEmail(user.get("email").getAsString());
        }
    }

    /** The Facebook user that an access token names: the test-side Facebook stand-in issues fb.<base64url JSON of id, name, email>, which
     *  the real server learns from the Graph API's /me; 401 for what is no such token. */
    static JsonObject facebookUser(String token) {
        try {
            JsonObject user = com.google.gson.JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(token.substring(3)), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            if (token.startsWith("fb.") && user.has("id")) return user;
        } catch (RuntimeException e) {
            // not a Facebook access token
        }
        throw new Fail(401, "not a Facebook access token");
    }

    /** The account that [user] registered through Facebook, else the account with its address. */
    static JsonObject facebookAccount(Store st, JsonObject user) {
        synchronized (st) {
            for (JsonObject a : st.accounts.values()) if (a.has("facebook_uid") && a.get("facebook_uid").getAsString().equals(user.get("id").getAsString())) return a;
            return user.has("email") ? st.accountByEmail(user.get("email").getAsString()) : null;
        }
    }

    /** The legal versions that a registration accepted (Register*ParamDto), kept as the legal agreement route keeps them. */
    static void acceptedLegal(JsonObject a, JsonObject body) {
        if (!body.has("accepted_privacy_policy_version")) return;
        JsonObject legal = new JsonObject();
        legal.add("privacy_policy_version", body.get("accepted_privacy_policy_version"));
        legal.add("terms_conditions_version", body.get("accepted_terms_and_conditions_version"));
        a.add("agreed_legal", legal);
    }

    /** What every account made by a registration (password, Google, Facebook) carries besides its sign-in fields: the fields that the
     *  routes read of a member (FriendRoutes' followable, the custom values' PATCH), with the defaults that the seed's members have. */
    static void memberDefaults(JsonObject a) {
        a.addProperty("role", "user");
        a.addProperty("accepts_friend_requests", true);
        a.addProperty("onboarding_completed", false);
        a.addProperty("followable", true);
        a.add("custom_user_values", new JsonArray());
    }

    /** A new account for a social sign-in's [user], under its provider's id key; the user's name unless the app sends one. */
    static JsonElement socialAccount(Store st, StandInServer.Call c, JsonObject user, String idKey, String idValue) {
        JsonObject a = new JsonObject();
        long id = st.newId();
        a.addProperty("id", id);
        a.addProperty("email", user.get("email").getAsString());
        a.addProperty("password", java.util.UUID.randomUUID().toString());
        a.addProperty(idKey, idValue);
        String name = c.str("display_name");
        a.addProperty("display_name", name != null ? name : user.get("name").getAsString());
        a.addProperty("verified", true);
        a.addProperty("email_confirmation_required", false);
        a.addProperty("email_confirmed", true);
        memberDefaults(a);
        acceptedLegal(a, c.body);
        synchronized (st) { st.accounts.put(id, a); }
        return obj("user", st.publicAccount(id));
    }

    /** The start's user as the app reads it: StartupResponseDto.user is an Account, whose flags carry is_ names
     *  (is_verified, is_accepting_friend_requests, ...) where the account's own answer (AccountDto) has them without. */
    static JsonObject startupUser(JsonObject a) {
        for (String[] n : new String[][]{{"verified", "is_verified"}, {"accepts_friend_requests", "is_accepting_friend_requests"},
                {"email_confirmed", "is_email_confirmed"}, {"onboarding_completed", "is_onboarding_completed"},
                {"followable", "is_followable"}, {"followed", "is_followed"}})
            if (a.has(n[0])) a.add(n[1], a.remove(n[0]));
        return a;
    }

    static void register(StandInServer server) {
        Store st = server.store;
        String started = st.now();

        // the start: the seed's startup block plus the signed-in user (null when nobody is) and that user's realtime updates channel
        server.route("GET", "/api/v1/startup", false, c -> {
            JsonObject out = st.seed.getAsJsonObject("startup").deepCopy();
            out.add("user", c.session == null ? JsonNull.INSTANCE : startupUser(st.publicAccount(c.accountId())));
            if (c.session != null) out.addProperty("updates_channel", "users." + c.accountId() + ".updates");
            // new-post counts by wall: posts by others published after the member last read the wall, that is
            // last fetched its feed (PostRoutes; the app calls no mark-as-read for walls); a wall the member
            // has not fetched since the stand-in started counts from the start, so the seed's posts are read
            if (c.session != null) synchronized (st) {
                JsonObject counts = new JsonObject();
                int total = 0;
                for (JsonObject p : st.posts.values()) {
                    if (!p.has("wall_id") || !p.has("published_at") || !p.has("author_id") || p.get("author_id").getAsLong() == c.accountId()) continue;
                    String wall = p.get("wall_id").getAsString();
                    if (Instant.parse(p.get("published_at").getAsString()).isAfter(Instant.parse(st.wallReads.getOrDefault(c.accountId() + "/" + wall, started)))) {
                        counts.addProperty(wall, (counts.has(wall) ? counts.get(wall).getAsInt() : 0) + 1);
                        total++;
                    }
                }
                out.getAsJsonObject("notification_count_data").add("unread_posts_counts", counts);
                out.getAsJsonObject("notification_count_data").addProperty("unread_posts_count", total);
            }
            return out;
        });
        server.route("GET", "/api/v1/configuration", false, c -> st.seed.get("configuration"));
        server.route("GET", "/api/v2/pubnub_publish_key", true, c -> obj("pubnub_publish_key", st.seed.get("pubnub_publish_key")));
        server.route("GET", "/api/v1/sticker_packs", true, c -> obj("sticker_packs", st.seed.get("sticker_packs")));

        server.route("POST", "/api/v1/sessions", false, c -> {
            JsonObject a = st.accountByEmail(String.valueOf(c.str("email")));
            if (a == null || !a.get("password").getAsString().equals(c.str("password"))) throw new Fail(401, "wrong email or password");
            return st.loginResponse(st.signIn(a.get("id").getAsLong()));
        });
        server.route("POST", "/api/v1/sessions/{secret_id}/refresh", false, c -> {
            Store.Session s = st.refresh(c.params.get("secret_id"), c.q("secret", ""), c.q("refresh_token", ""));
            if (s == null) throw new Fail(401, "refresh refused");
            return st.loginResponse(s);
        });
        server.route("DELETE", "/api/v1/session", true, c -> {
            st.signOut(c.session);
            return null;
        });

        // magic link: the link's code is logged (no mail leaves the stand-in) and redeemed once
        server.route("POST", "/api/v2/magic_links", false, c -> {
            String email = String.valueOf(c.str("email"));
            if (st.accountByEmail(email) == null) throw new Fail(404, "no account for " + email);
            System.out.println("stand-in: magic link code for " + email + ": " + st.magicLink(email));
            return null;
        });
        server.route("POST", "/api/v2/magic_sessions", false, c -> {
            String email = st.redeem(c.str("code"));
            if (email == null) throw new Fail(401, "unknown or used code");
            return st.loginResponse(st.signIn(st.accountByEmail(email).get("id").getAsLong()));
        });

        server.route("POST", "/api/v1/accounts", false, c -> {
            String email = c.str("email"), password = c.str("password"), name = c.str("display_name");
            if (email == null || password == null) throw new Fail(422, "email and password are required");
            if (st.accountByEmail(email) != null) throw new Fail(422, "email already taken");
            JsonObject a = new JsonObject();
            long id = st.newId();
            a.addProperty("id", id);
            a.addProperty("email", email);
            a.addProperty("password", password);
            a.addProperty("display_name", name != null ? name : email.substring(0, Math.max(0, email.indexOf('@'))));
            a.addProperty("verified", false);
            a.addProperty("email_confirmation_required", true);
            a.addProperty("email_confirmed", false);
            memberDefaults(a);
            acceptedLegal(a, c.body);
            synchronized (st) { st.accounts.put(id, a); }
            JsonObject out = st.loginResponse(st.signIn(id));
            out.add("user", st.publicAccount(id));
            return out;
        });
        // Google sign-in: the app sends the id token that Google's sign-in handed it (header.payload.signature, the payload's
        // "sub", "email" and "name" name the Google user); its account is the one that user registered, or the one with its address
        server.route("POST", "/api/v2/google_sessions", false, c -> {
            JsonObject user = googleUser(c.str("google_token"));
            JsonObject a = googleAccount(st, user);
            if (a == null) throw new Fail(404, "no account for this Google user");
            return st.loginResponse(st.signIn(a.get("id").getAsLong()));
        });
        server.route("POST", "/api/v2/google_accounts", false, c -> {
            JsonObject user = googleUser(c.str("google_token"));
            if (googleAccount(st, user) != null) throw new Fail(422, "google user already taken");
            return socialAccount(st, c, user, "google_id", user.get("sub").getAsString());
        });
        // Facebook sign-in: the app sends the access token that Facebook's login handed it; its account is the one that
        // Facebook user registered, or the one with its address
        server.route("POST", "/api/v1/facebook_sessions", false, c -> {
            JsonObject a = facebookAccount(st, facebookUser(c.str("facebook_token")));
            if (a == null) throw new Fail(404, "no account for this Facebook user");
            return st.loginResponse(st.signIn(a.get("id").getAsLong()));
        });
        server.route("POST", "/api/v1/facebook_accounts", false, c -> {
            JsonObject user = facebookUser(c.str("facebook_token"));
            if (!user.has("email")) throw new Fail(422, "facebook email missing");
            if (facebookAccount(st, user) != null) throw new Fail(422, "email already taken");
            return socialAccount(st, c, user, "facebook_uid", user.get("id").getAsString());
        });
        server.route("POST", "/api/v1/passwords", false, c -> {
            if (st.accountByEmail(String.valueOf(c.str("email"))) == null) throw new Fail(404, "no account for that email");
            return null;
        });

        server.route("GET", "/api/v1/account", true, c -> obj("user", st.publicAccount(c.accountId())));
        // the account's own invite link (one per account), which the invite screen shares
        server.route("GET", "/api/v2/account/referral_invite_link", true, c -> {
            JsonObject link = new JsonObject();
            link.addProperty("id", c.accountId());
            link.addProperty("code", "INV" + c.accountId());
            link.addProperty("active", true);
            link.addProperty("url", server.url() + "/invite/INV" + c.accountId());
            return obj("invite_link", link);
        });
        server.route("PUT", "/api/v1/account", true, c -> {
            JsonObject changes = c.body.has("user") ? c.body.getAsJsonObject("user") : c.body;
            synchronized (st) {
                JsonObject a = st.account(c.accountId());
                for (String k : changes.keySet()) if (!FIXED.contains(k)) a.add(k, changes.get(k));
            }
            return obj("user", st.publicAccount(c.accountId()));
        });
        // the account's new avatar: the picture uploaded (UploadRoutes) under the name that the request gives
        server.route("POST", "/api/v1/account/avatar", true, c -> {
            JsonObject image = UploadRoutes.image(server, st, c.str("file_url"));
            if (image == null) throw new Fail(422, "no upload named " + c.str("file_url"));
            synchronized (st) { st.account(c.accountId()).add("avatar", image); }
            return obj("user", st.publicAccount(c.accountId()));
        });
        server.route("PATCH", "/api/v2/account/legal_document_agreement", true, c -> {
            JsonObject legal = new JsonObject();
            legal.add("privacy_policy_version", c.body.get("accepted_privacy_policy_version"));
            legal.add("terms_conditions_version", c.body.get("accepted_terms_and_conditions_version"));
            synchronized (st) { st.account(c.accountId()).add("agreed_legal", legal); }
            return null;
        });
        server.route("POST", "/api/v2/account/complete_onboarding", true, c -> {
            synchronized (st) { st.account(c.accountId()).addProperty("onboarding_completed", true); }
            return null;
        });

        server.route("GET", "/api/v2/custom_user_fields", true, c -> obj("custom_user_fields", st.seed.get("custom_user_fields")));
        server.route("PATCH", "/api/v2/account/custom_user_values", true, c -> {
            JsonElement sent = c.body.get("values");
            if (sent == null || !sent.isJsonObject()) throw new Fail(422, "values missing");
            synchronized (st) {
                JsonArray values = st.account(c.accountId()).getAsJsonArray("custom_user_values");
                JsonArray out = new JsonArray();
                for (JsonElement f : st.seed.getAsJsonArray("custom_user_fields")) {
                    JsonObject field = f.getAsJsonObject();
                    String id = field.get("id").getAsString();
                    JsonElement v = sent.getAsJsonObject().has(id) ? sent.getAsJsonObject().get(id) : current(values, id);
                    if (v == null || v.isJsonNull() || v.getAsString().trim().isEmpty()) {
                        if (field.get("mandatory").getAsBoolean()) throw new Fail(422, field.get("title").getAsString() + " is required");
                        continue;
                    }
                    out.add(value(field, v.getAsString().trim()));
                }
                st.account(c.accountId()).add("custom_user_values", out);
            }
            return null;
        });

        // the mailing lists, each with whether this account opted out of it (the seed's opted_out ids)
        server.route("GET", "/api/v2/mailing_lists", true, c -> {
            JsonArray out = new JsonArray();
            for (JsonElement l : st.seed.getAsJsonArray("mailing_lists")) {
                JsonObject item = new JsonObject();
                item.add("id", l.getAsJsonObject().get("id"));
                item.add("name", l.getAsJsonObject().get("name"));
                boolean optedOut = false;
                for (JsonElement who : l.getAsJsonObject().getAsJsonArray("opted_out")) optedOut |= who.getAsLong() == c.accountId();
                item.addProperty("opt_out", optedOut);
                out.add(item);
            }
            return obj("mailing_lists", out);
        });
    }

    private static JsonElement current(JsonArray values, String fieldId) {
        for (JsonElement v : values) if (v.getAsJsonObject().get("field_id").getAsString().equals(fieldId)) return v.getAsJsonObject().get("value");
        return null;
    }

    /** A stored value of [field]: checked against its type; a link's url_type names the site it points at. */
    private static JsonObject value(JsonObject field, String text) {
        String type = field.get("value_type").getAsString(), title = field.get("title").getAsString(), urlType = "";
        if (type.equals("number") && !text.matches("-?\\d+")) throw new Fail(422, title + " is not a number");
        if (type.equals("date") && !text.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(422, title + " is not a date");
        if (type.equals("multiple")) {
            boolean known = false;
            for (JsonElement ch : field.getAsJsonArray("choices")) known |= ch.getAsJsonObject().get("label").getAsString().equals(text);
            if (!known) throw new Fail(422, title + ": no such choice");
        }
        if (type.equals("url")) {
            String host;
            try { host = URI.create(text.contains("://") ? text : "https://" + text).getHost(); } catch (IllegalArgumentException e) { host = null; }
            if (host == null) throw new Fail(422, title + " is not a link");
            for (String site : new String[]{"facebook", "instagram", "linkedin", "reddit", "soundcloud", "spotify", "twitter"})
                if (host.toLowerCase(Locale.ROOT).contains(site)) urlType = site;
        }
        JsonObject v = new JsonObject();
        v.add("field_id", field.get("id"));
        v.addProperty("value", text);
        v.addProperty("url_type", urlType);
        return v;
    }

    private AccountRoutes() {}
}
