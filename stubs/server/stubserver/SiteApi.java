package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

/** Sites, their pages and posts, provider info, version check. */
final class SiteApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
        server.on("GET", "/core/mobile/1.0/(res|core)/feeds/site/posts/?", SiteApi::sitePosts);
        server.on("GET", "(/core/mobile/1.0.0)?/res/feeds/user/provider_info/(\\d+)/?", SiteApi::providerInfo);
        server.on("DELETE", "/core/mobile/1.0/core/feeds/site/(\\d+)/?", SiteApi::deleteSite);
        server.on("GET", "/AppVersion/android_version.json", call -> Store.array(call.store.all("app_versions")));
        server.on("GET", "/store/apps/details", SiteApi::storePage);
    }

    /**
     * Query {site_id | sitename, offset, limit, subpage (a page url) | tag} → {source: the site's posts of that page
     * or tag, newest (highest id) first; subpages: the site's pages; drafts: []}; 404 for an unknown site. A page
     * starts at post max(0, offset - 2): the app asks for the next page at offset = posts loaded + 2, for a site's
     * first post at offset 1 or 0.
     */
    static Object sitePosts(Call call) {
        JsonObject site = call.param("sitename") != null ? call.store.find("sites", "name", call.param("sitename"))
                : call.store.get("sites", Long.parseLong(call.param("site_id")));
        if (site == null) throw new Reply(404, "{\"error\":\"no such site\"}");
        long siteId = site.get("id").getAsLong();
        String subpage = call.param("subpage"), tag = call.param("tag");
        JsonObject page = subpage == null ? null : call.store.where("pages", p -> p.get("site_id").getAsLong() == siteId
                && p.get("url").getAsString().equals(subpage)).stream().findFirst().orElse(null);
        List<JsonObject> posts = call.store.where("posts", p -> p.get("site_id").getAsLong() == siteId
                && (subpage == null || page != null && has(p.get("subpages"), page.get("id")))
                && (tag == null || has(p.get("tags"), new JsonPrimitive(tag))));
        posts.sort(Comparator.comparing((JsonObject p) -> p.has("position") ? p.get("position").getAsInt() : 0)
                .thenComparing(Comparator.comparing((JsonObject p) -> p.get("id").getAsLong()).reversed()));
        int offset = call.param("offset") == null ? 0 : Math.max(0, Integer.parseInt(call.param("offset")) - 2);
        int limit = call.param("limit") == null ? 20 : Integer.parseInt(call.param("limit"));
        JsonArray source = new JsonArray();
        for (JsonObject post : posts.subList(Math.min(offset, posts.size()), Math.min(offset + limit, posts.size()))) {
            JsonObject copy = Store.copy(post);
            if (copy.has("description") && !copy.has("brief")) copy.add("brief", copy.get("description"));
            // SiteUtils.parsePost reads the underscored keys, RebelBlocObject (through Gson) the plain ones.
            for (String key : new String[] {"_site_name", "site_name"}) copy.addProperty(key, site.get("name").getAsString());
            for (String key : new String[] {"_site_title", "site_title"}) copy.addProperty(key, site.get("title").getAsString());
            source.add(copy);
        }
        JsonObject reply = new JsonObject();
        reply.add("source", source);
        reply.add("subpages", Store.array(pages(call.store, siteId)));
        reply.add("drafts", new JsonArray());
        return reply;
    }

    /** The "sites" row {id, name, title, about_html, logo, *_feed ...} with its pages as "subpages"; 404 if unknown. */
    static Object providerInfo(Call call) {
        JsonObject site = call.store.get("sites", Long.parseLong(call.group(2)));
        if (site == null) throw new Reply(404, "{\"error\":\"no such site\"}");
        JsonObject info = Store.copy(site);
        info.add("subpages", Store.array(pages(call.store, site.get("id").getAsLong())));
        return info;
    }

    /** Deletes one of the caller's sites with its pages: 401 logged out, 404 unknown, 403 another user's site. */
    static Object deleteSite(Call call) {
        long userId = call.user().get("id").getAsLong();
        long siteId = call.groupLong(1);
        JsonObject site = call.store.get("sites", siteId);
        if (site == null) throw new Reply(404, "{\"error\":\"no such site\"}");
        if (site.get("owner").getAsLong() != userId) throw new Reply(403, "{\"error\":\"not your site\"}");
        call.store.delete("sites", siteId);
        for (JsonObject page : pages(call.store, siteId)) call.store.delete("pages", page.get("id").getAsLong());
        return "{\"status\":\"deleted\"}";
    }

    /** The store page of ?id=<package>, marking its version as the Play Store page does; 404 if not listed. */
    static Object storePage(Call call) {
        JsonObject app = call.store.find("app_versions", "package_name", call.param("id"));
        if (app == null) throw new Reply(404, "<html><body>Not found</body></html>", "text/html");
        return "<html><body><div itemprop=\"softwareVersion\"> " + app.get("version_name").getAsString()
                + " </div></body></html>";
    }

    /** The site's "pages" rows in their order. */
    private static List<JsonObject> pages(Store store, long siteId) {
        List<JsonObject> pages = store.where("pages", p -> p.get("site_id").getAsLong() == siteId);
        pages.sort(Comparator.comparing(p -> p.has("order") ? p.get("order").getAsInt() : 0));
        return pages;
    }

    private static boolean has(JsonElement array, JsonElement value) {
        return array != null && array.isJsonArray() && array.getAsJsonArray().contains(value);
    }
}
