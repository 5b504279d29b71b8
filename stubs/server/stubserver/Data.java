package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The server's state: the data file's top-level sections, one per module ("configs", "ads",
 * "users"...), held and changed in memory. Strings may hold "{host}", which becomes the
 * server's own address ("http://host:port/") in every answer.
 */
public class Data {
    private final JsonObject root;

    public Data(String dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** A value of the "settings" section (api_secret, aes_key), "" when absent. */
    public String setting(String name) {
        JsonElement value = object("settings").get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A section that is an object; an empty one is created when absent. */
    public JsonObject object(String section) {
        if (!root.has(section)) {
            root.add(section, new JsonObject());
        }
        return root.getAsJsonObject(section);
    }

    /** A section that is an array; an empty one is created when absent. */
    public JsonArray array(String section) {
        if (!root.has(section)) {
            root.add(section, new JsonArray());
        }
        return root.getAsJsonArray(section);
    }

    /** The first object of items whose field equals value (compared as text), or null. */
    public static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest numeric field among items (1 for none). */
    public static long nextId(JsonArray items, String field) {
        long max = 0;
        for (JsonElement item : items) {
            JsonElement id = item.getAsJsonObject().get(field);
            if (id != null && !id.isJsonNull()) {
                max = Math.max(max, Long.parseLong(id.getAsString()));
            }
        }
        return max + 1;
    }

    /** The array under name in o, added empty when missing. */
    public static JsonArray array(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    /** Whether list (of strings) holds value. */
    public static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The field as text, "" when missing or null. */
    public static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
