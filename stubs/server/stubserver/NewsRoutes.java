package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static stubserver.Data.array;
import static stubserver.Data.text;

/**
 * The news module's endpoints (information.http.InformationApi and IFHttpService). The "news"
 * section holds "categories" (pid -> {title, items[] of channels}, a district channel listing its
 * areas in district_child), "articles" (news rows, each with its channel in category_id),
 * "flow" (the recommend feed: news rows and cards), "apps", "albums" (each with its channel and
 * images), "comments" ({uid, nickname, content, news_title, reply_uid...}: uid wrote it, reply_uid
 * received it), "collections" ({uid, news_id}) and "hot_words"; the user's messages come from the
 * shared "messages" section. Lists page by "page" (the collections by "current_page", the
 * messages by "cur_page") and "per_page", 20 by default.
 * My and received comments and the related albums answer bare {"items","_meta"} (no envelope),
 * as the app reads them; without a user the comments answer HTTP 401.
 */
public class NewsRoutes implements Routes {

    @Override
    public void register(StubServer server) {
        JsonObject news = server.data.object("news");

        // Channels of a pid as {title, items}; an unknown pid has none. IFHttpService signs its
        // GET, InformationApi does not; a signature, when sent, must be right.
        server.get("api/v1/categories", req -> {
            if (req.query("signature") != null) {
                req.checkSignature();
            }
            JsonObject group = object(news, "categories").getAsJsonObject(req.param("pid", ""));
            if (group == null) {
                group = new JsonObject();
                group.addProperty("title", "");
                group.add("items", new JsonArray());
            }
            return group;
        });

        // One channel's news (category_id).
        server.get("api/v1/news", req -> page(filter(array(news, "articles"), "category_id", req.param("category_id")), req, "page"));

        // The recommend feed: news rows and cards (card_fixed set).
        server.get("api/v1/news/flow", req -> page(array(news, "flow"), req, "page"));

        // The apps of the recommend feed's head row, all on one page.
        server.get("v4/apps", req -> page(array(news, "apps"), req, "page"));

        // The user's messages ("messages" section, shared with has-new-message), paged by
        // cur_page, for the recommend feed's head row.
        server.get("v5/message", req -> {
            String uid = req.requireUid();
            return page(filter(server.data.array("messages"), "uid", uid), req, "cur_page");
        });

        // The user's collected news, newest collection first.
        server.get("api/v1/news_collections", req -> {
            String uid = req.requireUid();
            JsonArray found = new JsonArray();
            JsonArray collections = array(news, "collections");
            for (int i = collections.size() - 1; i >= 0; i--) {
                JsonObject c = collections.get(i).getAsJsonObject();
                if (uid.equals(text(c, "uid"))) {
                    JsonObject article = Data.find(array(news, "articles"), "id", text(c, "news_id"));
                    if (article != null) {
                        found.add(article);
                    }
                }
            }
            return page(found, req, "current_page");
        });

        // Albums of the channel (category_id; all when absent), at most "limit" (bare MetaData).
        server.get("api/v1/albums/relation", req -> {
            JsonArray found = filter(array(news, "albums"), "category_id", req.param("category_id"));
            int limit = req.intParam("limit", found.size());
            JsonArray items = new JsonArray();
            for (int i = 0; i < found.size() && i < limit; i++) {
                items.add(found.get(i));
            }
            return bare(req, Paging.meta(items, 1, items.size(), Math.max(1, items.size())));
        });

        // One album with its images.
        server.get("api/v1/albums/detail", req -> {
            JsonObject album = Data.find(array(news, "albums"), "id", req.param("id", ""));
            if (album == null) {
                throw new ApiError(404, "图集不存在");
            }
            return album;
        });

        // The comments the user wrote / received (bare MetaData; HTTP 401 without a user).
        server.get("api/v1/comments/mine", req -> comments(req, news, "uid"));
        server.get("api/v1/comments/received", req -> comments(req, news, "reply_uid"));

        // Hot search words in rank order.
        server.get("api/v1/news/hot_words", req -> page(array(news, "hot_words"), req, "page"));

        // News whose title holds q (case-insensitive); none for an empty q.
        server.get("api/v1/news/search", req -> {
            String q = req.param("q", "").trim().toLowerCase();
            JsonArray found = new JsonArray();
            if (!q.isEmpty()) {
                for (JsonElement e : array(news, "articles")) {
                    if (text(e.getAsJsonObject(), "title").toLowerCase().contains(q)) {
                        found.add(e);
                    }
                }
            }
            return page(found, req, "page");
        });

        // The news ad endpoint (ad.http.AdApi.getNewsAdData): the "ads" collections whose position
        // is in batch, as MetaData, like v4/ads.
        server.get("v4/ads/news", req -> {
            String batch = req.param("batch");
            List<String> positions = batch == null ? null : Arrays.asList(batch.replace(" ", "").split(","));
            JsonArray found = new JsonArray();
            for (JsonElement e : server.data.array("ads")) {
                if (positions == null || positions.contains(text(e.getAsJsonObject(), "position"))) {
                    found.add(e);
                }
            }
            return page(found, req, "page");
        });
    }

    private static Object comments(Req req, JsonObject news, String field) {
        String uid = req.uid();
        if (uid == null) {
            return bareReply(req, 401, req.server.envelope(401, "请先登录", null).json);
        }
        JsonArray found = new JsonArray();
        JsonArray comments = array(news, "comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (uid.equals(text(comments.get(i).getAsJsonObject(), field))) {
                found.add(comments.get(i));
            }
        }
        return bare(req, page(found, req, "page"));
    }

    /** Items whose field equals value; all items when value is null or empty. */
    private static JsonArray filter(JsonArray all, String field, String value) {
        if (value == null || value.isEmpty()) {
            return all;
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            if (value.equals(text(e.getAsJsonObject(), field))) {
                found.add(e);
            }
        }
        return found;
    }

    /** MetaData of one page: the page number is the query param pageParam (from 1). */
    private static JsonObject page(JsonArray all, Req req, String pageParam) {
        int perPage = req.intParam("per_page", 20);
        if (perPage < 1) {
            perPage = 20;
        }
        int page = Math.max(1, req.intParam(pageParam, 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) {
            items.add(all.get(i));
        }
        return Paging.meta(items, page, all.size(), perPage);
    }

    /** data written as it is, without the envelope. */
    private static Reply bare(Req req, JsonObject data) {
        return bareReply(req, 200, data);
    }

    private static Reply bareReply(Req req, int status, JsonObject json) {
        String text = req.server.gson.toJson(json).replace("{host}", req.baseUrl());
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }
}
