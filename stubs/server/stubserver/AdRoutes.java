package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

/**
 * The ad module's endpoints. The "ads" section holds the ad collections (AdCollection: position,
 * show_time, items[] of AdBean...).
 */
public class AdRoutes implements Routes {
    @Override
    public void register(StubServer server) {
        // The collections whose position is in batch ("1002,1003"; all when absent), as MetaData
        // ("items", "_meta"). ad.http.HttpService's signed GET reads the same answer as ListData
        // (whose "list" also takes "items"); the unsigned AdApi sends no signature. A signature,
        // when sent, must be right, and so must an access_token (code 401).
        server.get("v4/ads", req -> {
            if (req.query("signature") != null) {
                req.checkSignature();
            }
            if (req.query("access_token") != null) {
                req.requireUid();
            }
            String batch = req.param("batch");
            List<String> positions = batch == null ? null : Arrays.asList(batch.replace(" ", "").split(","));
            JsonArray found = new JsonArray();
            for (JsonElement e : server.data.array("ads")) {
                if (positions == null || positions.contains(e.getAsJsonObject().get("position").getAsString())) {
                    found.add(e);
                }
            }
            return Paging.page(found, req);
        });
    }
}
