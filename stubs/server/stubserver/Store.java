package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stand-in server's in-memory data: tables of JSON rows keyed by their "id" (users, sites, pages,
 * posts, comments, likes, follows, drafts, images, notifications, devices, ...), and the sessions. It starts
 * from the data files beside this class, one per area of the API.
 */
public final class Store {
    private final Map<String, Map<Long, JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new LinkedHashMap<>();
    private long nextId = 1000;

    /** Adds the rows of a data file beside this class ({"table": [rows], ...}), if there is one. */
    void load(String file) {
        if (Store.class.getResource(file) == null) return;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
            JsonObject seed = new JsonParser().parse(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    insert(table.getKey(), row.getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(file, e);
        }
    }

    /** Adds row to table, giving it a new "id" when it has none; returns the row. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId++);
        } else {
            nextId = Math.max(nextId, row.get("id").getAsLong() + 1);
        }
        rows(table).put(row.get("id").getAsLong(), row);
        return row;
    }

    public synchronized JsonObject get(String table, long id) {
        return rows(table).get(id);
    }

    public synchronized boolean delete(String table, long id) {
        return rows(table).remove(id) != null;
    }

    /** The rows of table that match, in insertion order. */
    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(table).values()) {
            if (match.test(row)) found.add(row);
        }
        return found;
    }

    public List<JsonObject> all(String table) {
        return where(table, row -> true);
    }

    /** The first row of table whose field equals value (compared as strings), or null. */
    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> found = where(table, row -> row.has(field) && !row.get(field).isJsonNull()
                && row.get(field).getAsString().equals(String.valueOf(value)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Starts a session for the user and returns its token. */
    public synchronized String openSession(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /** The user of a session token, or null when the token is unknown. */
    public synchronized Long sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    private Map<Long, JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> new LinkedHashMap<>());
    }

    /** A new row holding the same fields as row. */
    public static JsonObject copy(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) copy.add(field.getKey(), field.getValue());
        return copy;
    }

    /** rows as a JSON array. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }
}
