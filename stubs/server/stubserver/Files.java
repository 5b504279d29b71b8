package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Uploaded files, kept in memory and served back at GET files/{name}. The "files" section seeds
 * it ({"name.png":"<Base64>"}), for the images the seed data points at ("{host}files/name.png").
 */
public class Files {
    private final Map<String, byte[]> files = new HashMap<>();
    private int count;

    public Files(Data data) {
        JsonObject seed = data.object("files");
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            files.put(e.getKey(), Base64.getMimeDecoder().decode(e.getValue().getAsString()));
        }
    }

    /** Stores an upload and returns its URL ("{host}files/<n>-<fileName>"). */
    public String save(String fileName, byte[] bytes) {
        String safe = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = (++count) + "-" + safe;
        files.put(name, bytes);
        return "{host}files/" + name;
    }

    /** The file named name, or HTTP 404. */
    public Reply serve(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            return Reply.text(404, "not found");
        }
        String type = URLConnection.guessContentTypeFromName(name);
        return new Reply(200, type == null ? "application/octet-stream" : type, bytes);
    }
}
