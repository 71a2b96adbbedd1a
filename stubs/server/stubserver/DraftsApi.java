package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Drafts and a site's post order. Drafts are "drafts" rows {id, site_id, headline, stage (a
 * "stages" row), ...}; those awaiting review ("site drafts") carry for_review: true, the others are saved
 * drafts (real_drafts). Publishing makes a draft a post (EditorApi). A site's list (SiteApi) follows the
 * posts' "position" and shows their frozen flag "is_frozen" (0/1, as RebelBlocObject reads it).
 */
final class DraftsApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
        server.on("GET", "/core/feeds/site/drafts/?", DraftsApi::siteDrafts);
        server.on("GET", "/core/mobile/1.0/core/feeds/site/real_drafts/?", DraftsApi::savedDrafts);
        // Publishing sends the draft with publish_after_edit, as the editor's draft update does.
        server.on("PUT", "/core/feeds/site/(real_drafts|drafts)/(\\d+)/(\\d+)/?", EditorApi::editDraft);
        server.on("DELETE", "/core/mobile/1.0/core/feeds/site/(real_drafts|drafts)/(\\d+)/(\\d+)/?",
                DraftsApi::deleteDraft);
        server.on("POST", "/core/mobile/1.0/core/feeds/site/reorder/?", DraftsApi::reorder);
        server.on("PUT", "/core/feeds/site/posts/(\\d+)/(\\d+)/?", DraftsApi::freeze);
        server.on("DELETE", "/core/feeds/site/posts/(\\d+)/(\\d+)/?", DraftsApi::deletePost);
    }

    /** ?site_id&offset&limit → {drafts: the site's drafts for review, newest first}. */
    static Object siteDrafts(Call call) {
        JsonObject reply = new JsonObject();
        reply.add("drafts", page(call, drafts(call, true, null)));
        return reply;
    }

    /** ?site_id&offset&limit[&tag=~s:<stage>] → [the site's saved drafts, newest first]. */
    static Object savedDrafts(Call call) {
        String tag = call.param("tag");
        String stage = tag != null && tag.startsWith("~s:") ? tag.substring(3) : null;
        return page(call, drafts(call, false, stage));
    }

    private static List<JsonObject> drafts(Call call, boolean forReview, String stage) {
        long siteId = Long.parseLong(call.param("site_id"));
        List<JsonObject> rows = call.store.where("drafts", r -> r.get("site_id").getAsLong() == siteId
                && (r.has("for_review") && r.get("for_review").getAsBoolean()) == forReview
                && (stage == null || r.has("stage") && r.get("stage").getAsString().equals(stage)));
        rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("id").getAsLong()).reversed());
        return rows;
    }

    private static JsonArray page(Call call, List<JsonObject> rows) {
        int offset = call.param("offset") == null ? 0 : Integer.parseInt(call.param("offset"));
        int limit = call.param("limit") == null ? 20 : Integer.parseInt(call.param("limit"));
        return Store.array(rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size())));
    }

    /** Deletes the draft; 404 if the site has no such draft. */
    static Object deleteDraft(Call call) {
        JsonObject draft = call.store.get("drafts", call.groupLong(3));
        if (draft == null || draft.get("site_id").getAsLong() != call.groupLong(2)) {
            throw new Reply(404, "{\"error\":\"no such draft\"}");
        }
        call.store.delete("drafts", draft.get("id").getAsLong());
        return "{\"status\":\"ok\"}";
    }

    /**
     * JSON {site_id, reorder_freeze_posts: [{post_id, position}], reorder_norm_posts: [{post_id, put_after}], ...}:
     * frozen posts take their positions, the others fill the free places in the chain order put_after gives
     * (0 = first); each post's "position" becomes its place.
     */
    static Object reorder(Call call) {
        JsonObject body = call.json();
        JsonArray frozen = body.getAsJsonArray("reorder_freeze_posts");
        JsonArray norm = body.getAsJsonArray("reorder_norm_posts");
        Long[] order = new Long[frozen.size() + norm.size()];
        for (JsonElement e : frozen) {
            order[e.getAsJsonObject().get("position").getAsInt()] = e.getAsJsonObject().get("post_id").getAsLong();
        }
        List<Long> chain = new ArrayList<>();
        long after = 0;
        for (int i = 0; i < norm.size(); i++) {
            for (JsonElement e : norm) {
                if (e.getAsJsonObject().get("put_after").getAsLong() == after) {
                    after = e.getAsJsonObject().get("post_id").getAsLong();
                    chain.add(after);
                    break;
                }
            }
        }
        Iterator<Long> free = chain.iterator();
        List<JsonObject> posts = new ArrayList<>();
        for (int i = 0; i < order.length; i++) {
            if (order[i] == null) order[i] = free.hasNext() ? free.next() : -1;
            JsonObject post = call.store.get("posts", order[i]);
            if (post == null || post.get("site_id").getAsLong() != body.get("site_id").getAsLong()) {
                return "{\"error\":\"unknown post in the order\"}";
            }
            posts.add(post);
        }
        for (int i = 0; i < posts.size(); i++) posts.get(i).addProperty("position", i);
        return "{\"status\":\"ok\"}";
    }

    /** FreezePostBody {a: frozen, b: the place the post holds in the list already, c, d: always true} → the post. */
    static Object freeze(Call call) {
        JsonObject post = sitePost(call);
        post.addProperty("is_frozen", call.json().get("a").getAsBoolean() ? 1 : 0);
        return post;
    }

    /** Deletes the post; 404 if the site has no such post. */
    static Object deletePost(Call call) {
        call.store.delete("posts", sitePost(call).get("id").getAsLong());
        return "{\"status\":\"ok\"}";
    }

    private static JsonObject sitePost(Call call) {
        JsonObject post = call.store.get("posts", call.groupLong(2));
        if (post == null || post.get("site_id").getAsLong() != call.groupLong(1)) {
            throw new Reply(404, "{\"error\":\"no such post\"}");
        }
        return post;
    }
}
