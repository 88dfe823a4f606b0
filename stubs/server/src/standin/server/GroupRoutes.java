// Stands in for the app's own server's group endpoints (GroupsServiceRetrofit, MembersServiceRetrofit):
// the signed-in account's groups and the groups it may join, a group, its members, new and admin
// members, joining and leaving, and membership requests that a group's admin approves or ignores.
// State lives here, in memory, first read from the "groups" of seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

/** Groups with their members, admins and pending membership requests. */
final class GroupRoutes {

    private static final class Group {
        final JsonObject seed;
        final Set<Long> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>(), requests = new LinkedHashSet<>();
        Group(JsonObject seed) { this.seed = seed; }
        String key() { return seed.get("key").getAsString(); }
        boolean isPrivate() { return "Private".equalsIgnoreCase(seed.get("membership_type").getAsString()); }
    }

    private final Store st;
    private final Map<String, Group> groups = new LinkedHashMap<>();

    private GroupRoutes(Store st) {
        this.st = st;
        if (st.seed.has("groups")) for (JsonElement e : st.seed.getAsJsonArray("groups")) {
            Group g = new Group(e.getAsJsonObject());
            for (JsonElement m : g.seed.getAsJsonArray("members")) g.members.add(m.getAsLong());
            for (JsonElement a : g.seed.getAsJsonArray("admins")) g.admins.add(a.getAsLong());
            groups.put(g.key(), g);
        }
    }

    static void register(StandInServer server) {
        GroupRoutes r = new GroupRoutes(server.store);
        server.route("GET", "/api/v2/account/groups", true, c -> r.groupList(c, true));
        server.route("GET", "/api/v2/account/available_groups", true, c -> r.groupList(c, false));
        server.route("GET", "/api/v2/groups/{key}", true, c -> AccountRoutes.obj("group", r.group(r.find(c), c.accountId())));
        server.route("GET", "/api/v2/groups/{key}/members", true, c -> r.users(r.visibleMembers(c).members));
        server.route("GET", "/api/v2/groups/{key}/admin_members", true, c -> r.users(r.visibleMembers(c).admins));
        server.route("GET", "/api/v2/groups/{key}/new_members", true, c -> r.users(r.newest(r.visibleMembers(c).members)));
        server.route("GET", "/api/v2/new_members", true, c -> r.users(r.newest(r.st.accounts.keySet())));
        server.route("POST", "/api/v2/groups/{key}/membership", true, r::join);
        server.route("DELETE", "/api/v2/groups/{key}/membership", true, r::leave);
        server.route("DELETE", "/api/v2/groups/{key}/membership_request", true, r::cancel);
        server.route("GET", "/api/v2/groups/{key}/membership_requests", true, r::requests);
        // the app's interface writes the approve path with a trailing space
        server.route("POST", "/api/v2/groups/{key}/membership_requests/{user_id}/approve ?", true, c -> r.answer(c, true));
        server.route("POST", "/api/v2/groups/{key}/membership_requests/{user_id}/ignore", true, c -> r.answer(c, false));
    }

    private Group find(Call c) {
        Group g = groups.get(c.params.get("key"));
        if (g == null) throw new Fail(404, "no group " + c.params.get("key"));
        return g;
    }

    /** A private group's members are seen by its members only (404, not 403: the app's client takes a 403 for a dead session, refreshes it and then signs out). */
    private Group visibleMembers(Call c) {
        Group g = find(c);
        if (g.isPrivate() && !g.members.contains(c.accountId())) throw new Fail(404, "This group is private");
        return g;
    }

    private Group admin(Call c) {
        Group g = find(c);
        if (!g.admins.contains(c.accountId())) throw new Fail(404, "Only the group's admins can see its requests");
        return g;
    }

    /** The group as GroupDto reads it, for this viewer. */
    private synchronized JsonObject group(Group g, long viewer) {
        JsonObject out = new JsonObject();
        out.addProperty("key", g.key());
        out.addProperty("name", g.seed.get("name").getAsString());
        out.addProperty("description", g.seed.has("description") ? g.seed.get("description").getAsString() : "");
        out.addProperty("membership_type", g.seed.get("membership_type").getAsString());
        out.addProperty("posting_permission", "members");
        out.addProperty("members_count", g.members.size());
        out.addProperty("user_role", g.admins.contains(viewer) ? "admin" : "member");
        out.addProperty("layout", g.seed.has("layout") ? g.seed.get("layout").getAsString() : "classic");
        out.addProperty("membership_status", g.members.contains(viewer) ? "member" : g.requests.contains(viewer) ? "requested" : "not_member");
        if (g.seed.has("hottest_filter_enabled")) out.add("hottest_filter_enabled", g.seed.get("hottest_filter_enabled"));
        out.addProperty("highlight_admins", true);
        out.addProperty("highlight_new_members", true);
        out.addProperty("hottest_filter_enabled", true);
        out.addProperty("members_viewable", true);
        return out;
    }

    private synchronized JsonElement groupList(Call c, boolean joined) {
        JsonArray list = new JsonArray();
        for (Group g : groups.values()) if (g.members.contains(c.accountId()) == joined) list.add(group(g, c.accountId()));
        JsonObject out = AccountRoutes.obj("groups", list);
        out.add("meta", meta(list.size()));
        return out;
    }

    static JsonObject meta(int total) {
        JsonObject meta = new JsonObject();
        meta.add("next", null);
        meta.addProperty("total_count", total);
        return meta;
    }

    /** A user block as ParticipantDto reads it. */
    private JsonObject user(long id) {
        JsonObject a = st.publicAccount(id);
        a.remove("email");
        return a;
    }

    private synchronized JsonElement users(Iterable<Long> ids) {
        JsonArray list = new JsonArray();
        for (long id : ids) list.add(user(id));
        JsonObject out = AccountRoutes.obj("users", list);
        out.add("meta", meta(list.size()));
        return out;
    }

    /** The newest first: the highest ids. */
    private synchronized List<Long> newest(Iterable<Long> ids) {
        List<Long> out = new ArrayList<>();
        for (long id : ids) out.add(0, id);
        return out;
    }

    /** A public group lets the caller in; a private one files a request for its admins. */
    private synchronized JsonElement join(Call c) {
        Group g = find(c);
        long me = c.accountId();
        JsonObject out = new JsonObject();
        if (g.isPrivate() && !g.members.contains(me)) {
            g.requests.add(me);
            JsonObject request = new JsonObject();
            request.add("group", group(g, me));
            request.add("user", user(me));
            out.add("group_membership_request", request);
        } else {
            g.members.add(me);
            out.add("group_membership", group(g, me));
        }
        return out;
    }

    private synchronized JsonElement leave(Call c) {
        Group g = find(c);
        if (!g.members.remove(c.accountId())) throw new Fail(422, "Not a member of this group");
        g.admins.remove(c.accountId());
        return new JsonObject();
    }

    private synchronized JsonElement cancel(Call c) {
        if (!find(c).requests.remove(c.accountId())) throw new Fail(404, "No membership request");
        return new JsonObject();
    }

    private synchronized JsonElement requests(Call c) {
        Group g = admin(c);
        JsonArray list = new JsonArray();
        for (long id : g.requests) {
            JsonObject request = new JsonObject();
            request.add("group", group(g, id));
            request.add("user", user(id));
            list.add(request);
        }
        JsonObject out = AccountRoutes.obj("group_membership_requests", list);
        out.add("meta", meta(list.size()));
        return out;
    }

    private synchronized JsonElement answer(Call c, boolean approve) {
        Group g = admin(c);
        long user = Long.parseLong(c.params.get("user_id"));
        if (!g.requests.remove(user)) throw new Fail(404, "No membership request from " + user);
        if (approve) g.members.add(user);
        return new JsonObject();
    }
}
