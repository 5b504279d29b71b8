package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The app shell's endpoints (launch and main screen): the weather of the home tab, the latest
 * version (update.http.UpdateApi) and the web pages the main screen and the policy dialog open.
 * The "app" section holds "weather" (items with "city_id" and "now"), "version" and "pages"
 * (path -> HTML).
 */
public class AppRoutes implements Routes {
    @Override
    public void register(StubServer server) {
        // mainapp.http.HttpService.getWeatherRestful: signed GET; the items of the asked cityids
        // ("a,b") as one AES text of their JSON array (AESUtils.decrypt reads it back).
        server.get("api/v4/weathers", req -> {
            req.checkSignature();
            JsonArray found = new JsonArray();
            String cityIds = req.param("cityids", "");
            for (String id : cityIds.replace(" ", "").split(",")) {
                JsonObject item = Data.find(server.data.object("app").getAsJsonArray("weather"), "city_id", id);
                if (item != null) {
                    found.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("items", Crypto.aesEncrypt(server.gson.toJson(found), server.data.setting("aes_key")));
            return data;
        });

        server.get("v4/versions/latest", req -> server.data.object("app").get("version"));

        server.get("live/v4/index", req -> page(server, "live/v4/index"));
        server.get("static/html/{name}", req -> page(server, "static/html/" + req.pathVar("name")));
    }

    private static Reply page(StubServer server, String path) {
        JsonElement html = server.data.object("app").getAsJsonObject("pages").get(path);
        if (html == null) {
            return Reply.text(404, "not found");
        }
        return new Reply(200, "text/html; charset=utf-8", html.getAsString().getBytes(StandardCharsets.UTF_8));
    }
}
