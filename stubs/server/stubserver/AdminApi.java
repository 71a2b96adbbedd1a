package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Site admin: create, search, also-on, settings, feeds, pages, e-mail alerts. */
final class AdminApi implements StubServer.Area {
    /** The path of a kind of feed: twitter under social accounts, the others under the site. */
    private static final String FEEDS = "/core/feeds/(?:social/accounts/(twitter)_user|site/(instagram|rss|pinterest|stocktwits|youtube))";
    /** The fields a feed names its source in, one per kind; the first one present is its "name". */
    private static final String[] SOURCES = {"screen_name", "query", "stocktwits_id", "url", "name"};

    @Override
    public void register(StubServer server) {
        server.on("GET", "/core/community/site/checkname/?", call -> status(call.store.find("sites", "name", call.param("sitename")) == null));
        server.on("POST", "/core/mobile/1.0/core/community/site/create/?", AdminApi::createSite);
        server.on("GET", "/core/feeds/sites_autocomplete/?", AdminApi::autocomplete);
        server.on("GET", "/core/mobile/1.0/core/feeds/also_on_publisher/?", AdminApi::alsoOn);
        server.on("PUT", "/core/mobile/1.0/core/feeds/site/(\\d+)/?", AdminApi::siteSettings);
        server.on("GET", FEEDS + "/?", call -> Store.array(call.store.where("feeds", f -> f.get("kind").getAsString().equals(kind(call))
                && f.get("site_id").getAsString().equals(call.param("site_id")))));
        server.on("POST", FEEDS + "/?", AdminApi::saveFeed);
        server.on("PUT", FEEDS + "/(\\d+)/?", AdminApi::saveFeed);
        server.on("DELETE", FEEDS + "/(\\d+)/?", call -> {
            call.user();
            if (feed(call) == null || !call.store.delete("feeds", call.groupLong(3))) throw new Reply(404, "{\"error\":\"no such feed\"}");
            return new JsonObject();
        });
        server.on("POST", "/core/feeds/site/subpages/(\\d+)/?", AdminApi::newPages);
        server.on("PUT", "/core/feeds/site/subpages/(\\d+)/(\\d+)/?", call -> savePage(call, page(call), call.json()));
        server.on("DELETE", "/core/mobile/1.0/core/feeds/site/subpages/(\\d+)/(\\d+)/?", call -> {
            call.user();
            call.store.delete("pages", page(call).get("id").getAsLong());
            return new JsonObject();
        });
        server.on("GET", "/core/feeds/site/tags/?", AdminApi::popularTags);
        server.on("POST", "/core/users/subscribe_site/?", AdminApi::subscribe);
    }

    /** {status: free} as the name checks read it. */
    private static JsonObject status(boolean free) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", free);
        return reply;
    }

    /**
     * JSON {name[, clone]} → {id, name} of the caller's new site (with copies of the clone's pages), or 400
     * {error} when the name is empty or taken.
     */
    static Object createSite(Call call) {
        long userId = call.user().get("id").getAsLong();
        JsonObject body = call.json();
        String name = body.get("name").getAsString();
        if (name.isEmpty() || call.store.find("sites", "name", name) != null) {
            throw new Reply(400, "{\"error\":\"The site name '" + name + "' is not available\"}");
        }
        JsonObject site = new JsonObject();
        site.addProperty("name", name);
        site.addProperty("title", name);
        site.addProperty("owner", userId);
        site.addProperty("about_html", "");
        site.addProperty("logo", "");
        long siteId = call.store.insert("sites", site).get("id").getAsLong();
        if (body.has("clone")) {
            long cloneId = body.get("clone").getAsLong();
            for (JsonObject page : call.store.where("pages", p -> p.get("site_id").getAsLong() == cloneId)) {
                JsonObject copy = Store.copy(page);
                copy.remove("id");
                copy.addProperty("site_id", siteId);
                call.store.insert("pages", copy);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", siteId);
        reply.addProperty("name", name);
        return reply;
    }

    /** ?term → [{id, name, title, logo}]: the sites whose name or title holds term (any case). */
    static Object autocomplete(Call call) {
        String term = call.param("term").toLowerCase();
        JsonArray sites = new JsonArray();
        for (JsonObject site : call.store.where("sites", s -> s.get("name").getAsString().toLowerCase().contains(term)
                || s.get("title").getAsString().toLowerCase().contains(term))) {
            JsonObject entry = new JsonObject();
            for (String field : new String[] {"id", "name", "title", "logo"}) entry.add(field, site.get(field));
            sites.add(entry);
        }
        return sites;
    }

    /** → [{id, sitename, sitetitle, sitelogo}]: the sites of the "featured_sites" rows. */
    static Object alsoOn(Call call) {
        JsonArray sites = new JsonArray();
        for (JsonObject featured : call.store.all("featured_sites")) {
            JsonObject site = call.store.get("sites", featured.get("site_id").getAsLong());
            JsonObject entry = new JsonObject();
            entry.add("id", site.get("id"));
            entry.add("sitename", site.get("name"));
            entry.add("sitetitle", site.get("title"));
            entry.add("sitelogo", site.get("logo"));
            sites.add(entry);
        }
        return sites;
    }

    /** The caller's site gets the title, about_html and the two publishing flags of the body; → the site row. */
    static Object siteSettings(Call call) {
        long userId = call.user().get("id").getAsLong();
        JsonObject site = call.store.get("sites", call.groupLong(1));
        if (site == null) throw new Reply(404, "{\"error\":\"no such site\"}");
        if (site.get("owner").getAsLong() != userId) throw new Reply(403, "{\"error\":\"not your site\"}");
        JsonObject body = call.json();
        for (String field : new String[] {"title", "about_html", "favorites_to_drafts", "publish_posts_without_media"}) {
            if (body.has(field)) site.add(field, body.get(field));
        }
        return site;
    }

    /** The kind of feed the path names. */
    private static String kind(Call call) {
        return call.group(1) != null ? call.group(1) : call.group(2);
    }

    /** The feed row of the path's id and kind, or null. */
    private static JsonObject feed(Call call) {
        JsonObject feed = call.store.get("feeds", call.groupLong(3));
        return feed != null && feed.get("kind").getAsString().equals(kind(call)) ? feed : null;
    }

    /**
     * POST a new feed or PUT one (its fields replaced by the body's): → the feed row, its "name" being its
     * source; a twitter feed has a profile image and an instagram one an instagram_id (none: "" and 0).
     */
    static Object saveFeed(Call call) {
        call.user();
        JsonObject feed = call.method.equals("POST") ? new JsonObject() : feed(call);
        if (feed == null) throw new Reply(404, "{\"error\":\"no such feed\"}");
        for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
            if (!field.getKey().equals("id")) feed.add(field.getKey(), field.getValue());
        }
        feed.addProperty("kind", kind(call));
        for (String source : SOURCES) {
            if (feed.has(source)) {
                feed.add("name", feed.get(source));
                break;
            }
        }
        if (kind(call).equals("twitter") && !feed.has("profile_image_url")) feed.addProperty("profile_image_url", "");
        if (kind(call).equals("instagram") && !feed.has("instagram_id")) feed.addProperty("instagram_id", 0);
        return feed.has("id") ? feed : call.store.insert("feeds", feed);
    }

    /** The "pages" row of the path's site and page; 404 when there is none. */
    private static JsonObject page(Call call) {
        JsonObject page = call.store.get("pages", call.groupLong(2));
        if (page == null || page.get("site_id").getAsLong() != call.groupLong(1)) throw new Reply(404, "{\"error\":\"no such page\"}");
        return page;
    }

    /** JSON {pages: [SubPageVO], site_id} → the same with the new "pages" rows of the site, each last in order. */
    static Object newPages(Call call) {
        long siteId = call.groupLong(1);
        JsonArray created = new JsonArray();
        for (JsonElement sent : call.json().getAsJsonArray("pages")) {
            int last = 0;
            for (JsonObject page : call.store.where("pages", p -> p.get("site_id").getAsLong() == siteId)) {
                last = Math.max(last, page.get("order").getAsInt());
            }
            JsonObject page = new JsonObject();
            page.addProperty("site_id", siteId);
            page.addProperty("order", last + 1);
            page.addProperty("created_ts", System.currentTimeMillis() / 1000);
            created.add(call.store.insert("pages", savePage(call, page, sent.getAsJsonObject())));
        }
        JsonObject reply = new JsonObject();
        reply.add("pages", created);
        reply.addProperty("site_id", siteId);
        return reply;
    }

    /** Sets the page's editable fields from the SubPageVO sent (tags without the removed ones); → the page. */
    private static JsonObject savePage(Call call, JsonObject page, JsonObject sent) {
        call.user();
        for (String field : new String[] {"title", "url", "about_html", "type", "status", "isPublic"}) {
            page.add(field, sent.get(field));
        }
        if (sent.get("order").getAsInt() > 0) page.add("order", sent.get("order"));
        JsonArray tags = new JsonArray();
        if (sent.has("tags")) {
            for (JsonElement tag : sent.getAsJsonArray("tags")) {
                if (!tag.isJsonNull()) tags.add(tag);
            }
        }
        page.add("tags", tags);
        return page;
    }

    /** ?site_id&limit → [{title}]: the tags of the site's posts, most used first. */
    static Object popularTags(Call call) {
        long siteId = Long.parseLong(call.param("site_id"));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject post : call.store.where("posts", p -> p.get("site_id").getAsLong() == siteId && p.has("tags"))) {
            for (JsonElement tag : post.getAsJsonArray("tags")) counts.merge(tag.getAsString(), 1, Integer::sum);
        }
        List<String> tags = new ArrayList<>(counts.keySet());
        tags.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray reply = new JsonArray();
        for (String tag : tags.subList(0, Math.min(tags.size(), Integer.parseInt(call.param("limit"))))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("title", tag);
            reply.add(entry);
        }
        return reply;
    }

    /** Form {site_id, user_id, email} → an "alert_subscriptions" row; 404 for an unknown site. */
    static Object subscribe(Call call) {
        if (call.store.get("sites", Long.parseLong(call.param("site_id"))) == null) {
            throw new Reply(404, "No such site", "text/plain");
        }
        JsonObject row = new JsonObject();
        row.addProperty("site_id", Long.parseLong(call.param("site_id")));
        row.addProperty("user_id", Long.parseLong(call.param("user_id")));
        row.addProperty("email", call.param("email"));
        return call.store.insert("alert_subscriptions", row);
    }
}
