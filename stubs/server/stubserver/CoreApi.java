package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Users and sessions: e-mail login, settings, session check, logout. */
final class CoreApi implements StubServer.Area {
    /** The permissions of Settings.Permissions; a site's owner holds them all unless its row says otherwise. */
    private static final String[] PERMISSIONS = {"edit_post_comments", "reorder_frontpage", "create_draft",
            "invite_collaborators", "delete_site", "delete_post", "manage_feeds", "send_alerts",
            "share_from_all_accounts", "publish_post", "manage_design", "edit_post", "delete_draft",
            "manage_permissions", "edit_site"};

    @Override
    public void register(StubServer server) {
        server.on("POST", "/core/users/mobile_email_login/?", CoreApi::emailLogin);
        // The app puts the session id after a '#', so it never reaches the server: the cookie tells the user.
        server.on("GET", "/core/users/settings.js/?", CoreApi::settings);
        server.on("GET", "/core/users/logout/?", CoreApi::logout);
        server.on("GET", "/core/feeds/check_session/?", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("session_valid", call.userId() != null);
            return reply;
        });
    }

    /** Form {type=login, email, password} → {code:0, token, siteid, userid} or {code:1, message}. */
    static Object emailLogin(Call call) {
        JsonObject user = call.store.find("users", "email", call.param("email"));
        JsonObject reply = new JsonObject();
        if (user == null || !user.get("password").getAsString().equals(call.param("password"))) {
            reply.addProperty("code", 1);
            reply.addProperty("message", user == null ? "No account for this e-mail" : "Wrong password");
            return reply;
        }
        return session(call, user);
    }

    /** A new session for user, as the login endpoints answer it. */
    static JsonObject session(Call call, JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("token", call.store.openSession(user.get("id").getAsLong()));
        reply.addProperty("siteid", user.get("site_id").getAsString());
        reply.addProperty("userid", user.get("id").getAsString());
        return reply;
    }

    /** Closes the request's session. */
    static Object logout(Call call) {
        call.store.closeSession(call.sessionToken());
        return new JsonObject();
    }

    /**
     * api.core.Settings of the session's user: the user, user_site (the user's "site_id"), parent_site
     * (its "parent_site_id", if any), the sites the user owns with their pages, and the user's
     * push_notification_settings and connected providers.
     */
    static Object settings(Call call) {
        JsonObject user = call.user();
        long userId = user.get("id").getAsLong();
        JsonObject reply = new JsonObject();
        JsonObject info = new JsonObject();
        for (String field : new String[] {"id", "email", "is_active", "mailchimp_username"}) {
            info.add(field, user.get(field));
        }
        reply.add("user", info);
        reply.add("user_site", site(call.store, user.get("site_id").getAsLong(), userId));
        if (user.has("parent_site_id")) {
            reply.add("parent_site", site(call.store, user.get("parent_site_id").getAsLong(), userId));
        }
        JsonArray sites = new JsonArray();
        for (JsonObject row : call.store.where("sites", s -> owner(s) == userId)) {
            sites.add(site(call.store, row.get("id").getAsLong(), userId));
        }
        reply.add("sites", sites);
        reply.add("push_notification_settings", user.has("push_notification_settings")
                ? user.get("push_notification_settings") : new JsonObject());
        reply.add("providers", user.has("providers") ? user.get("providers") : new JsonObject());
        return reply;
    }

    /** A Settings.Site: the "sites" row with its "pages" rows and the user's permissions on it. */
    private static JsonObject site(Store store, long siteId, long userId) {
        JsonObject row = store.get("sites", siteId);
        if (row == null) return null;
        JsonObject site = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) site.add(field.getKey(), field.getValue());
        if (!site.has("display_logo")) site.add("display_logo", row.get("logo"));
        site.add("pages", Store.array(store.where("pages",
                p -> p.has("site_id") && p.get("site_id").getAsLong() == siteId)));
        JsonObject permissions = new JsonObject();
        // A "permissions" object on the site row overrides the owner's defaults.
        JsonObject own = row.has("permissions") ? row.getAsJsonObject("permissions") : new JsonObject();
        for (String permission : PERMISSIONS) {
            permissions.addProperty(permission, own.has(permission) ? own.get(permission).getAsBoolean() : owner(row) == userId);
        }
        site.add("permissions", permissions);
        return site;
    }

    /** The owner's user id of a "sites" row, or 0 when it has none. */
    private static long owner(JsonObject site) {
        return site.has("owner") ? site.get("owner").getAsLong() : 0;
    }
}
