/*
 * Keeps push settings, notifications and device tokens in the shared store reached through each
 * request's Call, and answers image paths on images.example with a generated solid 12×8 PNG.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/** Notification settings, notifications, devices, and the images of images.example. */
final class NotifyApi implements StubServer.Area {
    @Override
    public void register(StubServer server) {
        server.on("PUT", "/core/pushnotification/manage/settings/?", call -> setting(call, true));
        server.on("DELETE", "/core/pushnotification/manage/settings/?", call -> setting(call, false));
        server.on("GET", "/core/notifications/get_all/?", NotifyApi::notifications);
        server.on("PUT", "/core/pushnotification/manage/device/?", NotifyApi::addDevice);
        server.on("DELETE", "/core/pushnotification/manage/device/?", NotifyApi::removeDevice);
        server.on("GET", "/.+\\.(png|jpe?g|gif)", NotifyApi::image);
    }

    /**
     * Body {SETTING_KEY}: switches that push setting on (PUT) or off (DELETE) in the user row's
     * push_notification_settings, which the settings endpoint answers; replies with all of them.
     */
    static Object setting(Call call, boolean on) {
        JsonObject user = call.user();
        if (!user.has("push_notification_settings")) user.add("push_notification_settings", new JsonObject());
        JsonObject settings = user.getAsJsonObject("push_notification_settings");
        settings.addProperty(call.json().get("SETTING_KEY").getAsString(), on);
        return settings;
    }

    /**
     * Query {offset, limit} → GetNotificationsResponse {notifications}: the user's "notifications" rows, newest
     * first, with the names, logo and title of the sites and posts they name.
     */
    static Object notifications(Call call) {
        long userId = call.user().get("id").getAsLong();
        List<JsonObject> rows = call.store.where("notifications",
                n -> n.get("notification_recipient").getAsLong() == userId);
        rows.sort(Comparator.comparing((JsonObject n) -> n.get("notification_created").getAsLong()).reversed());
        int offset = Integer.parseInt(call.param("offset"));
        int limit = Integer.parseInt(call.param("limit"));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size()))) {
            JsonObject n = new JsonObject();
            row.entrySet().forEach(field -> n.add(field.getKey(), field.getValue()));
            n.add("notification_id", row.get("id"));
            JsonObject acted = row.has("acted_site_id") ? call.store.get("sites", row.get("acted_site_id").getAsLong()) : null;
            if (acted != null) {
                n.add("acted_site_name", acted.get("name"));
                n.add("acted_site_logo", acted.get("logo"));
            }
            JsonObject actedPost = row.has("acted_post_id") ? call.store.get("posts", row.get("acted_post_id").getAsLong()) : null;
            if (actedPost != null) {
                n.add("acted_post_title", actedPost.get("headline"));
                n.add("acted_post_url", actedPost.get("post_url"));
            }
            JsonObject site = row.has("site_id") ? call.store.get("sites", row.get("site_id").getAsLong()) : null;
            if (site != null) n.add("site_name", site.get("name"));
            list.add(n);
        }
        JsonObject reply = new JsonObject();
        reply.add("notifications", list);
        return reply;
    }

    /** Device {DEVICE_TOKEN}: the "devices" row of that token now belongs to the session's user. */
    static Object addDevice(Call call) {
        long userId = call.user().get("id").getAsLong();
        String token = call.json().get("DEVICE_TOKEN").getAsString();
        JsonObject row = call.store.find("devices", "token", token);
        if (row == null) row = new JsonObject();
        row.addProperty("token", token);
        row.addProperty("user_id", userId);
        call.store.insert("devices", row);
        return new JsonObject();
    }

    /** Device {DEVICE_TOKEN} (a DELETE with a body): removes the user's device of that token; 404 if none. */
    static Object removeDevice(Call call) {
        long userId = call.user().get("id").getAsLong();
        JsonObject row = call.store.find("devices", "token", call.json().get("DEVICE_TOKEN").getAsString());
        if (row == null || row.get("user_id").getAsLong() != userId) throw new Reply(404, "{\"status\":\"unknown device\"}");
        call.store.delete("devices", row.get("id").getAsLong());
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "removed");
        return reply;
    }

    /** Any image path on images.example: a small generated PNG. */
    static Object image(Call call) throws IOException {
        if (!call.host.equals("images.example")) {
            System.err.println("stub server: no route for " + call.method + " " + call.host + call.path);
            throw new Reply(404, "{\"error\":\"no route\"}");
        }
        BufferedImage image = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 12; x++) {
            for (int y = 0; y < 8; y++) image.setRGB(x, y, 0x3366cc);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, png.toByteArray(), "image/png");
    }
}
