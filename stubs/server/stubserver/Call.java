package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * One request to the stand-in server: its method, host, path, the groups its route matched, query and
 * form parameters, JSON body, and the user of its session (cookie "sessionid").
 */
public final class Call {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final byte[] body;
    public final Store store;
    final HttpExchange exchange;
    Matcher match;

    Call(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        method = exchange.getRequestMethod();
        String h = exchange.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        path = exchange.getRequestURI().getRawPath();
        query = params(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
    }

    /** Group n of the route's path pattern. */
    public String group(int n) {
        return match.group(n);
    }

    public long groupLong(int n) {
        return Long.parseLong(match.group(n));
    }

    /** A query parameter, else a form parameter of the body, else null. */
    public String param(String name) {
        String value = query.get(name);
        if (value == null && isForm()) value = form().get(name);
        return value;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public boolean isForm() {
        String type = header("Content-Type");
        return type != null && type.startsWith("application/x-www-form-urlencoded");
    }

    public Map<String, String> form() {
        return params(text());
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object (an empty one when the body is empty). */
    public JsonObject json() {
        JsonElement parsed = body.length == 0 ? null : new JsonParser().parse(text());
        return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    /** The session token of the request's "sessionid" cookie, or null. */
    public String sessionToken() {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("sessionid")) return pair[1];
            }
        }
        return null;
    }

    /** The id of the user whose session made the request, or null. */
    public Long userId() {
        return store.sessionUser(sessionToken());
    }

    /** The user row of the request's session; throws {@link Reply} 401 when there is none. */
    public JsonObject user() {
        Long id = userId();
        JsonObject user = id == null ? null : store.get("users", id);
        if (user == null) throw new Reply(401, "{\"error\":\"not logged in\"}");
        return user;
    }

    static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
