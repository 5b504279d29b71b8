package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * List answers as the app reads them: MetaData {"items":[...],"_meta":{...}} paged by the query
 * params "page" (from 1) and "per-page" (20 by default), or ListData {"list":[...]}.
 */
public final class Paging {
    public static final int PER_PAGE = 20;

    private Paging() {
    }

    public static JsonObject page(JsonArray all, Req req) {
        int perPage = req.intParam("per-page", PER_PAGE);
        if (perPage < 1) {
            perPage = PER_PAGE;
        }
        int page = Math.max(1, req.intParam("page", 1));
        int total = all.size();
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < total && i < page * perPage; i++) {
            items.add(all.get(i));
        }
        return meta(items, page, total, perPage);
    }

    /** MetaData of the given items: page of total entries, perPage a page. */
    public static JsonObject meta(JsonArray items, int page, int total, int perPage) {
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("page_count", (total + perPage - 1) / perPage);
        meta.addProperty("total_count", total);
        meta.addProperty("per_page", perPage);
        JsonObject data = new JsonObject();
        data.add("items", items);
        data.add("_meta", meta);
        return data;
    }

    public static JsonObject list(JsonArray all) {
        JsonObject data = new JsonObject();
        data.add("list", all);
        return data;
    }
}
