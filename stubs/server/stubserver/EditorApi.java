package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writing posts: images, scraper, stages, posts, drafts, reposts, image search. Posts are "posts"
 * rows and drafts "drafts" rows (saved drafts; those awaiting review carry for_review, see DraftsApi), both
 * as the app sends them plus id, site_id, user_id, post_url, created_ts and their cover's sizes. Images are
 * "images" rows {id, user_id, name, width, height, url, manual_image_crops}; the size of an uploaded file is
 * read from its bytes, which are kept (Base64, as "bytes") and served at its url. Stages are "stages" rows,
 * scraped pages "web_pages" rows (the scraper's answer for their url), and the image search engines answer
 * from "search_images" and "gifs".
 */
final class EditorApi implements StubServer.Area {
    /** Where uploaded images live: the address form ShortcodeHelper.getRMImageId reads the id from. */
    private static final String MEDIA = "https://www.publisher.example/res/img/";
    /** Request fields that only steer the request and are not kept on the post. */
    private static final String[] TRANSIENT = {"id", "since_id", "is_user_site_owner", "is_manually_edited",
            "check_duplicates", "post_was_edited", "publish_after_edit", "stick_to_site_id", "stick_to_site_name",
            "from_subpage"};
    /** The thumbnail sizes of an image; a post's cover in size s is its "image" + s field. */
    private static final String[] SIZES = {"35x35", "210x", "300x", "600x", "980x"};

    @Override
    public void register(StubServer server) {
        server.on("GET", "/core/mobile/1.0/core/feeds/site/subpages/?", EditorApi::subpages);
        server.on("GET", "/core/scraper/scrap/?", EditorApi::scrap);
        server.on("POST", "/core/feeds/images/?", EditorApi::coverImage);
        server.on("PUT", "/core/feeds/images/(\\d+)/?", EditorApi::crops);
        server.on("POST", "/core/mobile/1.0/core/feeds/images/?", EditorApi::inlineImage);
        server.on("GET", "/customsearch/v1/?", EditorApi::googleSearch);
        server.on("GET", "/v1/gifs/search/?", EditorApi::giphySearch);
        server.on("POST", "/core/mobile/1.0/core/feeds/site/posts/(\\d+)/?", EditorApi::newPost);
        server.on("PUT", "/core/mobile/1.0/core/feeds/site/posts/(\\d+)/(\\d+)/?", EditorApi::editPost);
        server.on("POST", "/core/mobile/1.0/core/feeds/site/real_drafts/(\\d+)/?", EditorApi::newDraft);
        server.on("PUT", "/core/mobile/1.0/core/feeds/site/(real_drafts|drafts)/(\\d+)/(\\d+)/?", EditorApi::editDraft);
        server.on("PUT", "/core/mobile/1.0/core/feeds/post/reposts/(\\d+)/(\\d+)/?", EditorApi::repost);
        server.on("GET", "/res/img/(\\d+)/[^/]*", EditorApi::imageFile);
    }

    /** The bytes of an uploaded image, at its address and at each thumbnail's; 404 for any other. */
    static Object imageFile(Call call) {
        JsonObject image = call.store.get("images", call.groupLong(1));
        if (image == null || !image.has("bytes")) throw new Reply(404, "{\"error\":\"no such image\"}");
        String type = URLConnection.guessContentTypeFromName(image.get("name").getAsString());
        return new Reply(200, Base64.getDecoder().decode(image.get("bytes").getAsString()),
                type == null ? "application/octet-stream" : type);
    }

    /** ?site_id[&stage=1] → [SubPageVO]: the site's stages with stage=1, else its pages. */
    static Object subpages(Call call) {
        long siteId = Long.parseLong(call.param("site_id"));
        String table = "1".equals(call.param("stage")) ? "stages" : "pages";
        return Store.array(call.store.where(table, r -> r.get("site_id").getAsLong() == siteId));
    }

    /** ?url → ScraperResult of the stored page with that url. */
    static Object scrap(Call call) {
        JsonObject page = call.store.find("web_pages", "url", call.param("url"));
        if (page == null) throw new Reply(404, "{\"error\":\"Could not read the page\"}");
        JsonObject result = copy(page);
        result.remove("id");
        return result;
    }

    /** Multipart "file" or JSON {image_url, status} → UploadImageResponse of the new image. */
    static Object coverImage(Call call) {
        JsonObject image;
        if (isMultipart(call)) {
            image = upload(call);
        } else {
            String url = call.json().get("image_url").getAsString();
            image = newImage(call, url.substring(url.lastIndexOf('/') + 1), 0, 0);
            image.addProperty("url", url);
            // A searched image comes with the size its search result gave.
            for (JsonObject found : call.store.where("search_images", r -> r.get("link").getAsString().equals(url))) {
                image.add("width", found.get("width"));
                image.add("height", found.get("height"));
            }
        }
        return imageResponse(image);
    }

    /** UpdateImageRequest {manual_image_crops} → the image's UploadImageResponse with those crops. */
    static Object crops(Call call) {
        call.user();
        JsonObject image = call.store.get("images", call.groupLong(1));
        if (image == null) throw new Reply(404, "{\"error\":\"no such image\"}");
        image.add("manual_image_crops", call.json().get("manual_image_crops"));
        return imageResponse(image);
    }

    /** Multipart "file" → [{id, width, height, name, thumbnail{origin, 300x, 35x35}}], on one line. */
    static Object inlineImage(Call call) {
        JsonObject image = upload(call);
        JsonObject item = new JsonObject();
        for (String field : new String[] {"id", "width", "height", "name"}) item.add(field, image.get(field));
        item.add("thumbnail", thumbnails(image));
        JsonArray reply = new JsonArray();
        reply.add(item);
        return reply;
    }

    /** ?q → {items: [{link, title, image{width, height}}]}: stored images whose title has a word of q. */
    static Object googleSearch(Call call) {
        JsonArray items = new JsonArray();
        for (JsonObject row : search(call, "search_images")) {
            JsonObject item = new JsonObject();
            item.add("link", row.get("link"));
            item.add("title", row.get("title"));
            JsonObject size = new JsonObject();
            size.add("width", row.get("width"));
            size.add("height", row.get("height"));
            item.add("image", size);
            items.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return reply;
    }

    /** ?q → {data: [{images{original{url}, fixed_height_downsampled{url}}}]}: stored gifs matching q. */
    static Object giphySearch(Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject row : search(call, "gifs")) {
            JsonObject original = new JsonObject();
            original.add("url", row.get("url"));
            JsonObject small = new JsonObject();
            small.add("url", row.get("small_url"));
            JsonObject images = new JsonObject();
            images.add("original", original);
            images.add("fixed_height_downsampled", small);
            JsonObject item = new JsonObject();
            item.add("images", images);
            data.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    /** The post JSON → the new post of the site {id, site_id, post_url, headline, ...}. */
    static Object newPost(Call call) {
        JsonObject post = fields(call, new JsonObject());
        post.addProperty("site_id", call.groupLong(1));
        return publish(call, post);
    }

    /** The post JSON → the post with the fields sent. */
    static Object editPost(Call call) {
        JsonObject post = call.store.get("posts", call.groupLong(2));
        if (post == null || post.get("site_id").getAsLong() != call.groupLong(1)) {
            throw new Reply(404, "{\"error\":\"no such post\"}");
        }
        return fields(call, post);
    }

    /** The post as a map → the new saved draft of the site. */
    static Object newDraft(Call call) {
        JsonObject draft = fields(call, new JsonObject());
        draft.addProperty("site_id", call.groupLong(1));
        if (!draft.has("created_ts") || draft.get("created_ts").getAsLong() <= 0) {
            draft.addProperty("created_ts", System.currentTimeMillis() / 1000);
        }
        return call.store.insert("drafts", draft);
    }

    /**
     * The post → the draft with the fields sent; a draft for review, or a saved draft sent with
     * publish_after_edit, is published: it leaves "drafts" and becomes a post (same id).
     */
    static Object editDraft(Call call) {
        JsonObject draft = call.store.get("drafts", call.groupLong(3));
        if (draft == null || draft.get("site_id").getAsLong() != call.groupLong(2)) {
            throw new Reply(404, "{\"error\":\"no such draft\"}");
        }
        JsonObject body = call.json();
        fields(call, draft);
        draft.addProperty("site_id", call.groupLong(2));
        if (call.group(1).equals("real_drafts")
                && !(body.has("publish_after_edit") && body.get("publish_after_edit").getAsBoolean())) {
            return draft;
        }
        call.store.delete("drafts", draft.get("id").getAsLong());
        draft.remove("for_review");
        return publish(call, draft);
    }

    /** The original post's JSON, edited → the repost on the site of the path, or {error} if it is there already. */
    static Object repost(Call call) {
        long siteId = call.groupLong(1);
        long originalId = call.groupLong(2);
        JsonObject original = call.store.get("posts", originalId);
        if (original == null) throw new Reply(404, "{\"error\":\"no such post\"}");
        if (!call.store.where("posts", r -> r.get("site_id").getAsLong() == siteId && r.has("reposted_from")
                && r.get("reposted_from").getAsLong() == originalId).isEmpty()) {
            return "{\"error\":\"Sorry, it seems you've already reposted this post on that page\"}";
        }
        JsonObject post = fields(call, copy(original));
        post.remove("id");
        post.remove("post_url");
        post.addProperty("site_id", siteId);
        post.addProperty("reposted_from", originalId);
        JsonObject from = call.store.get("sites", original.get("site_id").getAsLong());
        JsonObject site = new JsonObject();
        for (String field : new String[] {"id", "name", "title", "logo"}) site.add(field, from.get(field));
        site.addProperty("link", "https://www.publisher.example/" + from.get("name").getAsString());
        post.add("resticked_from_site", site);
        return publish(call, post);
    }

    /** Stores the post for the session's user, giving it a post_url and created_ts where it has none. */
    private static JsonObject publish(Call call, JsonObject post) {
        post.addProperty("user_id", call.user().get("id").getAsLong());
        if (!post.has("created_ts") || post.get("created_ts").getAsLong() <= 0) {
            post.addProperty("created_ts", System.currentTimeMillis() / 1000);
        }
        call.store.insert("posts", post);
        JsonObject site = call.store.get("sites", post.get("site_id").getAsLong());
        post.addProperty("post_url", "https://www.publisher.example/" + site.get("name").getAsString() + "/"
                + post.get("id").getAsString());
        return post;
    }

    /**
     * Copies the request's fields onto row, except the TRANSIENT ones: whole numbers as integers (a map
     * body sends 101 as 101.0) and the body's HTML without the document around it. The image_id of an
     * uploaded image gives the cover's sizes the request did not send: that image's thumbnail addresses.
     */
    private static JsonObject fields(Call call, JsonObject row) {
        call.user();
        JsonObject request = call.json();
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            if (!Arrays.asList(TRANSIENT).contains(field.getKey())) row.add(field.getKey(), whole(field.getValue()));
        }
        JsonElement imageId = request.get("image_id");
        JsonObject image = imageId != null && imageId.isJsonPrimitive() && imageId.getAsJsonPrimitive().isNumber()
                ? call.store.get("images", imageId.getAsLong()) : null;
        if (image != null) {
            JsonObject thumbnails = thumbnails(image);
            for (String size : SIZES) {
                if (!request.has("image" + size)) row.add("image" + size, thumbnails.get(size));
            }
        }
        if (row.has("body") && row.get("body").isJsonPrimitive()) {
            row.addProperty("body", row.get("body").getAsString().replaceFirst("(?s).*<body>(.*)</body>.*", "$1").trim());
        }
        return row;
    }

    private static JsonObject copy(JsonObject row) {
        return new JsonParser().parse(row.toString()).getAsJsonObject();
    }

    private static JsonElement whole(JsonElement value) {
        if (value.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) array.add(whole(item));
            return array;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                && value.getAsDouble() == Math.rint(value.getAsDouble())) {
            return new JsonPrimitive(value.getAsLong());
        }
        return value;
    }

    private static boolean isMultipart(Call call) {
        String type = call.header("Content-Type");
        return type != null && type.startsWith("multipart/");
    }

    /** A new image row from the multipart part "file"; its size is read from the bytes (400 if they are no image). */
    private static JsonObject upload(Call call) {
        String type = call.header("Content-Type");
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(call.body, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("name=\"file\"");
        int start = text.indexOf("\r\n\r\n", header) + 4;
        byte[] bytes = Arrays.copyOfRange(call.body, start, text.indexOf("\r\n" + boundary, start));
        String name = text.substring(header, start).replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) throw new Reply(400, "{\"error\":\"The file is not an image\"}");
        JsonObject image = newImage(call, name.contains("name=") ? "image.jpg" : name, picture.getWidth(), picture.getHeight());
        image.addProperty("url", MEDIA + image.get("id").getAsString() + "/" + image.get("name").getAsString());
        image.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
        return image;
    }

    private static JsonObject newImage(Call call, String name, int width, int height) {
        JsonObject image = new JsonObject();
        image.addProperty("user_id", call.user().get("id").getAsLong());
        image.addProperty("name", name);
        image.addProperty("width", width);
        image.addProperty("height", height);
        image.add("manual_image_crops", new JsonObject());
        return call.store.insert("images", image);
    }

    /** UploadImageResponse {id, width, height, image_original_url, thumbnails, manual_image_crops}. */
    private static JsonObject imageResponse(JsonObject image) {
        JsonObject reply = new JsonObject();
        for (String field : new String[] {"id", "width", "height", "manual_image_crops"}) reply.add(field, image.get(field));
        reply.add("image_original_url", image.get("url"));
        reply.add("thumbnails", thumbnails(image));
        return reply;
    }

    /** The image's address in each thumbnail size, keyed as the app reads them. */
    private static JsonObject thumbnails(JsonObject image) {
        String url = image.get("url").getAsString();
        JsonObject thumbnails = new JsonObject();
        thumbnails.addProperty("origin", url);
        for (String size : SIZES) {
            thumbnails.addProperty(size, url + "?size=" + size);
        }
        return thumbnails;
    }

    /** Rows of table whose title holds a word of the query q. */
    private static List<JsonObject> search(Call call, String table) {
        String[] words = call.param("q").toLowerCase(Locale.ROOT).split("\\W+");
        return call.store.where(table, r -> Arrays.stream(words).anyMatch(
                w -> !w.isEmpty() && r.get("title").getAsString().toLowerCase(Locale.ROOT).contains(w)));
    }
}
