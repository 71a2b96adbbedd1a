/*
 * Serves posts, comment threads and short links from the shared store; thread and comment build
 * the newest-first comment lists and PostComment objects that RiverApi also reuses for its events.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** A post, its comments (community and private) and short links. */
final class PostApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
        server.on("GET", "/res/feeds/site/posts/(\\d+)/(\\d+)/?", PostApi::post);
        server.on("GET", "/core/feeds/post/comments_counter/community/(-?\\d+)/(\\d+)/?", PostApi::commentCount);
        server.on("GET", "/core/feeds/comments/(community|private)/?", PostApi::comments);
        server.on("POST", "/core/feeds/comments/(community|private)/?", PostApi::addComment);
        server.on("DELETE", "/core/feeds/comments/(community|private)/(\\d+)/?", PostApi::removeComment);
        server.on("GET", "/v3/shorten/?", PostApi::shorten);
    }

    /** The post {site_id}/{post_id} as RebelBlocObject, its likes counted from the "likes" rows; 404 if none. */
    static Object post(Call call) {
        JsonObject row = call.store.get("posts", call.groupLong(2));
        if (row == null || row.get("site_id").getAsLong() != call.groupLong(1)) {
            throw new Reply(404, "{\"error\":\"no such post\"}");
        }
        JsonObject post = new JsonParser().parse(row.toString()).getAsJsonObject();
        JsonObject sites = new JsonObject();
        for (JsonObject like : call.store.where("likes", l -> l.get("post_id").getAsLong() == row.get("id").getAsLong())) {
            sites.add(like.get("site_id").getAsString(), new JsonObject());
        }
        JsonObject likes = new JsonObject();
        likes.addProperty("count", sites.entrySet().size());
        likes.add("sites", sites);
        post.add("likes", likes);
        return post;
    }

    /** {count}: the community comments of the post. */
    static Object commentCount(Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("count", thread(call.store, "community", call.groupLong(2)).size());
        return reply;
    }

    /** {data: [PostComment], total_cnt}: newest first, those older than since_id when given, at most limit. */
    static Object comments(Call call) {
        List<JsonObject> rows = thread(call.store, call.group(1), Long.parseLong(call.param("post_id")));
        long since = call.param("since_id") == null ? Long.MAX_VALUE : Long.parseLong(call.param("since_id"));
        int limit = Integer.parseInt(call.param("limit"));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            if (row.get("id").getAsLong() < since && data.size() < limit) data.add(comment(call, row));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("total_cnt", rows.size());
        return reply;
    }

    /** Body {post_id, site_id, text, ...}: a new comment by the session's user, answered as PostComment. */
    static Object addComment(Call call) {
        JsonObject user = call.user();
        JsonObject body = call.json();
        JsonObject row = new JsonObject();
        row.addProperty("post_id", body.get("post_id").getAsLong());
        row.addProperty("site_id", body.get("site_id").getAsLong());
        row.addProperty("type", call.group(1));
        row.addProperty("user_id", user.get("id").getAsLong());
        row.addProperty("text", body.get("text").getAsString());
        row.addProperty("created_ts", System.currentTimeMillis() / 1000);
        return comment(call, call.store.insert("comments", row));
    }

    /** Removes a comment of its author or of the post's site owner; answers its id. */
    static Object removeComment(Call call) {
        JsonObject user = call.user();
        JsonObject row = call.store.get("comments", call.groupLong(2));
        if (row == null || !row.get("type").getAsString().equals(call.group(1))) {
            throw new Reply(404, "{\"error\":\"no such comment\"}");
        }
        JsonObject site = call.store.get("sites", row.get("site_id").getAsLong());
        long userId = user.get("id").getAsLong();
        if (row.get("user_id").getAsLong() != userId && (site == null || site.get("owner").getAsLong() != userId)) {
            throw new Reply(403, "{\"error\":\"not allowed\"}");
        }
        call.store.delete("comments", row.get("id").getAsLong());
        return new JsonPrimitive(row.get("id").getAsLong());
    }

    /** bit.ly v3: {status_code, data{url, hash, long_url}}, one stored link per long URL. */
    static Object shorten(Call call) {
        // Unlike the bit.ly v3 API, this reads no access token, and the reply has no status_txt;
        // the hash is the stored row's id in base 36, e.g. id 40 gives "14".
        String longUrl = call.param("longUrl");
        JsonObject link = call.store.find("links", "long_url", longUrl);
        if (link == null) {
            link = new JsonObject();
            link.addProperty("long_url", longUrl);
            call.store.insert("links", link);
            link.addProperty("hash", Long.toString(link.get("id").getAsLong(), 36));
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://bit.ly/" + link.get("hash").getAsString());
        data.addProperty("hash", link.get("hash").getAsString());
        data.addProperty("long_url", longUrl);
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", 200);
        reply.add("data", data);
        return reply;
    }

    /** The comments of one type on a post, newest first. */
    static List<JsonObject> thread(Store store, String type, long postId) {
        List<JsonObject> rows = store.where("comments", c -> c.get("post_id").getAsLong() == postId
                && c.get("type").getAsString().equals(type));
        rows.sort(Comparator.comparingLong((JsonObject c) -> c.get("id").getAsLong()).reversed());
        return rows;
    }

    /** A comment row as PostComment; is_follow tells whether the viewer (acted_user_id, else the session) is the author or follows the author's site. */
    static JsonObject comment(Call call, JsonObject row) {
        JsonObject author = call.store.get("users", row.get("user_id").getAsLong());
        long authorSite = author.get("site_id").getAsLong();
        JsonObject site = call.store.get("sites", authorSite);
        String viewerId = call.param("acted_user_id") != null ? call.param("acted_user_id") : String.valueOf(call.userId());
        JsonObject viewer = call.store.find("users", "id", viewerId);
        long viewerSite = viewer == null ? -1 : viewer.get("site_id").getAsLong();
        boolean follows = authorSite == viewerSite || !call.store.where("follows", f -> f.get("site_id").getAsLong() == viewerSite
                && f.get("followed_site_id").getAsLong() == authorSite && !f.has("section_id")).isEmpty();
        JsonObject user = new JsonObject();
        user.addProperty("name", author.get("name").getAsString());
        user.addProperty("logo", site == null ? null : site.get("logo").getAsString());
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject comment = new JsonObject();
        comment.addProperty("id", row.get("id").getAsLong());
        comment.addProperty("text", row.get("text").getAsString());
        comment.addProperty("acted_user_site_id", authorSite);
        comment.addProperty("formated_ts", format.format(new Date(row.get("created_ts").getAsLong() * 1000)));
        comment.addProperty("likes", 0);
        comment.addProperty("is_follow", follows);
        comment.add("user", user);
        return comment;
    }
}
