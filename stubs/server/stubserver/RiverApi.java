/*
 * Builds a site's river afresh on each request from the follows, posts, likes and pages rows, and
 * stores one river_seen row per site, keyed by the site id and written when a first page is
 * served, which the counter compares event times against.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The river feed, likes and follows. A site's river is computed from the rows: the posts of
 * the sites it follows ("follows" rows without section_id), the section follows of those sites, and the
 * follows of the site itself, newest first, with likes from "likes" rows.
 */
final class RiverApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
        server.on("GET", "/core/river/?", RiverApi::river);
        server.on("GET", "/core/river/counter/(\\d+)/?", RiverApi::counter);
        server.on("POST", "/core/feeds/post/likes/?", RiverApi::like);
        server.on("DELETE", "/core/feeds/post/likes/?", RiverApi::unlike);
        server.on("PUT", "/core/mobile/1.0/core/feeds/site/(follow|unfollow)/(\\d+)/?", RiverApi::follow);
        server.on("GET", "/core/mobile/1.0/core/feeds/site/follow/(\\d+)/?", RiverApi::followState);
    }

    /** ?site_id&limit&offset&since_id → [RiverPost]: the page after since_id (0: from the top). */
    static Object river(Call call) {
        call.user();
        long siteId = Long.parseLong(call.param("site_id"));
        List<JsonObject> events = events(call.store, siteId);
        int from = Integer.parseInt(call.param("offset"));
        long sinceId = Long.parseLong(call.param("since_id"));
        for (int i = 0; i < events.size() && sinceId != 0; i++) {
            if (events.get(i).get("id").getAsLong() == sinceId) from += i + 1;
        }
        if (from == 0 && !events.isEmpty()) {
            // The newest event the site has been shown; the counter counts the ones after it.
            JsonObject seen = new JsonObject();
            seen.addProperty("id", siteId);
            seen.addProperty("created_ts", events.get(0).get("created_ts").getAsLong());
            call.store.insert("river_seen", seen);
        }
        int to = Math.min(events.size(), from + Integer.parseInt(call.param("limit")));
        return withComments(call, events.subList(Math.min(from, to), to));
    }

    /** The events as a JSON array, each post's event with its latest community comments (at most 3) as PostApi gives them. */
    static Object withComments(Call call, List<JsonObject> events) {
        for (JsonObject event : events) {
            if (!event.has("event_post_id")) continue;
            JsonArray comments = new JsonArray();
            for (JsonObject row : PostApi.thread(call.store, "community", event.get("event_post_id").getAsLong())) {
                if (comments.size() < 3) comments.add(PostApi.comment(call, row));
            }
            event.add("community_comments", comments);
        }
        return Store.array(events);
    }

    /** → {count}: the river events newer than the first page last served to the site. */
    static Object counter(Call call) {
        call.user();
        long siteId = call.groupLong(1);
        JsonObject seen = call.store.get("river_seen", siteId);
        long since = seen == null ? Long.MAX_VALUE : seen.get("created_ts").getAsLong();
        JsonObject reply = new JsonObject();
        reply.addProperty("count", events(call.store, siteId).stream()
                .filter(e -> e.get("created_ts").getAsLong() > since).count());
        return reply;
    }

    /** {site_id, post_id, post_site_id}: the site likes the post. */
    static Object like(Call call) {
        call.user();
        JsonObject body = call.json();
        if (likesOf(call.store, body).isEmpty()) {
            JsonObject row = new JsonObject();
            for (String key : new String[] {"site_id", "post_id", "post_site_id"}) row.add(key, body.get(key));
            call.store.insert("likes", row);
        }
        return likeCount(call.store, body);
    }

    /** The same body with DELETE: the like is taken back. */
    static Object unlike(Call call) {
        call.user();
        JsonObject body = call.json();
        for (JsonObject row : likesOf(call.store, body)) call.store.delete("likes", row.get("id").getAsLong());
        return likeCount(call.store, body);
    }

    /** /{follow|unfollow}/{mySiteId} {id, site_id, status[, section_id]}: adds or removes the follow. */
    static Object follow(Call call) {
        call.user();
        long mySiteId = call.groupLong(2);
        JsonObject body = call.json();
        long siteId = body.get("site_id").getAsLong();
        Long sectionId = body.has("section_id") ? body.get("section_id").getAsLong() : null;
        List<JsonObject> rows = followsOf(call.store, mySiteId, sectionId == null ? "followed_site_id" : "section_id",
                sectionId == null ? siteId : sectionId);
        if (call.group(1).equals("follow") && rows.isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("site_id", mySiteId);
            row.addProperty("followed_site_id", siteId);
            if (sectionId != null) row.addProperty("section_id", sectionId);
            row.addProperty("created_ts", System.currentTimeMillis() / 1000);
            rows.add(call.store.insert("follows", row));
        } else if (call.group(1).equals("unfollow")) {
            for (JsonObject row : rows) call.store.delete("follows", row.get("id").getAsLong());
            rows.clear();
        }
        return followState(rows);
    }

    /** /follow/{mySiteId}?site_id= or ?section_id= → {id, status}. */
    static Object followState(Call call) {
        call.user();
        String field = call.param("section_id") != null ? "section_id" : "followed_site_id";
        String value = call.param("section_id") != null ? call.param("section_id") : call.param("site_id");
        return followState(followsOf(call.store, call.groupLong(1), field, Long.parseLong(value)));
    }

    private static JsonObject followState(List<JsonObject> rows) {
        JsonObject reply = new JsonObject();
        if (!rows.isEmpty()) reply.add("id", rows.get(0).get("id"));
        reply.addProperty("status", !rows.isEmpty());
        return reply;
    }

    /** The follows of site by field = value; a site follow is a row without section_id. */
    private static List<JsonObject> followsOf(Store store, long site, String field, long value) {
        return store.where("follows", row -> row.get("site_id").getAsLong() == site
                && row.has(field) && row.get(field).getAsLong() == value
                && (field.equals("section_id") || !row.has("section_id")));
    }

    private static List<JsonObject> likesOf(Store store, JsonObject body) {
        return store.where("likes", row -> row.get("site_id").getAsLong() == body.get("site_id").getAsLong()
                && row.get("post_id").getAsLong() == body.get("post_id").getAsLong());
    }

    private static JsonObject likeCount(Store store, JsonObject body) {
        JsonObject reply = new JsonObject();
        long post = body.get("post_id").getAsLong();
        reply.addProperty("likes", store.where("likes", row -> row.get("post_id").getAsLong() == post).size());
        return reply;
    }

    /** The river of site, newest first, as RiverPost objects. */
    static List<JsonObject> events(Store store, long site) {
        List<Long> followed = new ArrayList<>();
        for (JsonObject row : store.where("follows", row -> row.get("site_id").getAsLong() == site && !row.has("section_id"))) {
            followed.add(row.get("followed_site_id").getAsLong());
        }
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject post : store.where("posts", row -> followed.contains(row.get("site_id").getAsLong()))) {
            JsonObject event = event(store, post, 1, "post_published", post.get("site_id").getAsLong());
            event.addProperty("event_post_id", post.get("id").getAsLong());
            event.add("post_headline", post.get("headline"));
            event.add("post_permalink", post.get("post_url"));
            event.add("post_image", post.get("image"));
            event.add("likes", likers(store, post.get("id").getAsLong()));
            event.addProperty("community_comments_count", PostApi.thread(store, "community", post.get("id").getAsLong()).size());
            events.add(event);
        }
        for (JsonObject follow : store.where("follows", row -> row.get("followed_site_id").getAsLong() == site && !row.has("section_id")
                || followed.contains(row.get("site_id").getAsLong()) && row.has("section_id"))) {
            boolean section = follow.has("section_id");
            JsonObject event = event(store, follow, section ? 11 : 4, section ? "section_followed" : "user_followed",
                    follow.get("followed_site_id").getAsLong());
            if (section) {
                JsonObject page = store.get("pages", follow.get("section_id").getAsLong());
                event.add("section_id", follow.get("section_id"));
                event.add("section_title", page.get("title"));
                event.add("section_url", page.get("url"));
                event.addProperty("event_roar_id", follow.get("followed_site_id").getAsLong());
            }
            events.add(event);
        }
        events.sort(Comparator.comparingLong((JsonObject e) -> e.get("created_ts").getAsLong()).reversed());
        return events;
    }

    /** An event of type on row (its id and time), emitted by the row's site about eventSite. */
    private static JsonObject event(Store store, JsonObject row, int type, String typeName, long eventSite) {
        JsonObject event = new JsonObject();
        event.addProperty("id", row.get("id").getAsString());
        event.addProperty("event_type_id", type);
        event.addProperty("event_type", typeName);
        event.addProperty("created_ts", row.has("created_ts") ? row.get("created_ts").getAsLong() : 0);
        JsonObject emitter = store.get("sites", row.get("site_id").getAsLong());
        event.add("emitter_site_id", emitter.get("id"));
        event.add("emitter_site_name", emitter.get("name"));
        event.add("emitter_site_title", emitter.get("title"));
        event.add("emitter_avatar", emitter.get("logo"));
        JsonObject target = store.get("sites", eventSite);
        event.add("event_site_id", target.get("id"));
        event.add("event_site_name", target.get("name"));
        event.add("event_site_title", target.get("title"));
        event.add("event_avatar", target.get("logo"));
        return event;
    }

    /** {likerSiteId: {title, name, logo}} of a post. */
    private static JsonObject likers(Store store, long postId) {
        JsonObject likes = new JsonObject();
        for (JsonObject like : store.where("likes", row -> row.get("post_id").getAsLong() == postId)) {
            JsonObject site = store.get("sites", like.get("site_id").getAsLong());
            JsonObject liker = new JsonObject();
            for (String key : new String[] {"title", "name", "logo"}) {
                JsonElement value = site == null ? null : site.get(key);
                if (value != null) liker.add(key, value);
            }
            likes.add(like.get("site_id").getAsString(), liker);
        }
        return likes;
    }
}
