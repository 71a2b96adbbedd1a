package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles, follows, who is here, invites. Follower lists are read from the "follows" rows
 * the follow endpoints store ({site_id: follower's site, followed_site_id or section_id}).
 */
final class CommunityApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
        server.on("GET", "/res/community/sitefollow/(\\d+)/?", CommunityApi::siteFollow);
        server.on("GET", "/core/river/whoshere/?", CommunityApi::whoIsHere);
        server.on("GET", "/core/river/profile/(\\d+)/?", CommunityApi::profileRiver);
        server.on("POST", "/core/mobile/1.0/core/community/appinvites/?", CommunityApi::appInvites);
    }

    /**
     * ?limit&offset&since_id → [RiverPost]: what the site did (its posts, its follows), newest first, taken
     * from the rivers RiverApi computes for every site; the page after since_id (0: from the top).
     */
    static Object profileRiver(Call call) {
        String siteId = call.group(1);
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonObject site : call.store.all("sites")) {
            for (JsonObject event : RiverApi.events(call.store, site.get("id").getAsLong())) {
                if (!event.get("emitter_site_id").getAsString().equals(siteId)) continue;
                if (event.get("event_type_id").getAsInt() == 4) {
                    // In the follower's own activity its follow reads "X followed Y.", not "X followed you."
                    event.addProperty("event_type_id", 3);
                    event.addProperty("event_type", "user_follows");
                }
                found.put(event.get("id").getAsString(), event);
            }
        }
        List<JsonObject> events = new ArrayList<>(found.values());
        events.sort(Comparator.comparingLong((JsonObject e) -> e.get("created_ts").getAsLong()).reversed());
        int from = Integer.parseInt(call.param("offset"));
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).get("id").getAsString().equals(call.param("since_id"))) from += i + 1;
        }
        int to = Math.min(events.size(), from + Integer.parseInt(call.param("limit")));
        return RiverApi.withComments(call, events.subList(Math.min(from, to), to));
    }

    /** {follows: sites the site follows, followers: sites that follow it}, each {id,logo,title,name,about_html}. */
    static Object siteFollow(Call call) {
        long siteId = call.groupLong(1);
        JsonArray follows = new JsonArray();
        JsonArray followers = new JsonArray();
        for (JsonObject row : call.store.where("follows", r -> !r.has("section_id"))) {
            if (row.get("site_id").getAsLong() == siteId) add(follows, call.store.get("sites", row.get("followed_site_id").getAsLong()));
            if (row.get("followed_site_id").getAsLong() == siteId) add(followers, call.store.get("sites", row.get("site_id").getAsLong()));
        }
        JsonObject reply = new JsonObject();
        reply.add("follows", follows);
        reply.add("followers", followers);
        return reply;
    }

    private static void add(JsonArray list, JsonObject site) {
        if (site == null) return;
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "logo", "title", "name", "about_html"}) item.add(key, site.get(key));
        list.add(item);
    }

    /**
     * ?mode=new (newest sites first), active (latest post or follow first) or popular (most followers
     * first) → [{id, name (the site's title), logo, about_html, following_status}], the caller's own site left out.
     */
    static Object whoIsHere(Call call) {
        Long userId = call.userId();
        long mySite = userId == null ? -1 : call.store.get("users", userId).get("site_id").getAsLong();
        List<JsonObject> sites = call.store.where("sites", s -> s.get("id").getAsLong() != mySite);
        String mode = call.param("mode");
        Comparator<JsonObject> order = "popular".equals(mode) ? Comparator.comparingLong(s -> followers(call, s))
                : "active".equals(mode) ? Comparator.comparingLong(s -> lastActive(call, s))
                : Comparator.comparingLong(s -> s.get("id").getAsLong());
        sites.sort(order.reversed());
        JsonArray reply = new JsonArray();
        for (JsonObject site : sites) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"id", "logo", "about_html"}) item.add(key, site.get(key));
            item.add("name", site.get("title"));
            item.addProperty("following_status", isFollowing(call, mySite, site.get("id").getAsLong()));
            reply.add(item);
        }
        return reply;
    }

    private static long followers(Call call, JsonObject site) {
        long id = site.get("id").getAsLong();
        return call.store.where("follows", r -> !r.has("section_id") && r.get("followed_site_id").getAsLong() == id).size();
    }

    /** The time (created_ts) of the site's latest post or follow; 0 when it has none. */
    private static long lastActive(Call call, JsonObject site) {
        long id = site.get("id").getAsLong();
        long last = 0;
        for (String table : new String[] {"posts", "follows"}) {
            for (JsonObject row : call.store.where(table, r -> r.get("site_id").getAsLong() == id && r.has("created_ts"))) {
                last = Math.max(last, row.get("created_ts").getAsLong());
            }
        }
        return last;
    }

    private static boolean isFollowing(Call call, long follower, long followed) {
        return !call.store.where("follows", r -> r.get("site_id").getAsLong() == follower && !r.has("section_id")
                && r.get("followed_site_id").getAsLong() == followed).isEmpty();
    }

    /** JSON {emails:[...]} → an "invites" row per non-blank address; {result: how many were sent}. */
    static Object appInvites(Call call) {
        JsonObject user = call.user();
        int sent = 0;
        JsonElement emails = call.json().get("emails");
        for (JsonElement email : emails == null ? new JsonArray() : emails.getAsJsonArray()) {
            if (email.getAsString().trim().isEmpty()) continue;
            JsonObject row = new JsonObject();
            row.add("user_id", user.get("id"));
            row.add("site_id", user.get("site_id"));
            row.addProperty("email", email.getAsString().trim());
            call.store.insert("invites", row);
            sent++;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", sent);
        return reply;
    }
}
