package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import static stubserver.Data.array;
import static stubserver.Data.text;

/**
 * The live, dianbo (VOD) and media modules' endpoints. The "media" section holds "channels" (the
 * live list and the media home both read them), "schedule" (one day's programs, "HH:mm" times
 * covering the day, the same every day), "categories" (VOD, by "tpe"), "videos" and "clips" (keyed
 * by category and by video id), "boutique" (columns of episodes) and "favs" ({uid, id, tpe}, kept
 * as users add them). A day's programs before now are replays (play_now "0"), the one on air is
 * live ("1"), later ones are not playable ("-1").
 */
public class MediaRoutes implements Routes {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Override
    public void register(StubServer server) {
        JsonObject media = server.data.object("media");

        // The channels of a type (all when absent): live.LiveApi asks unsigned, the media home with
        // a signed GET; a signature, when sent, must be right.
        server.get("api/v4/telecasts/channels", req -> {
            if (req.query("signature") != null) {
                req.checkSignature();
            }
            String type = req.param("type");
            JsonArray found = new JsonArray();
            for (JsonElement e : array(media, "channels")) {
                if (type == null || type.equals(text(e.getAsJsonObject(), "type"))) {
                    found.add(e);
                }
            }
            return Paging.page(found, req);
        });

        // A channel's programs of the last 7 days, oldest first, one group per day (week_str).
        server.get("api/v4/telecasts/channels/programs", req -> {
            JsonObject channel = channel(media, req.param("channel_id"));
            JsonArray days = new JsonArray();
            for (int back = 6; back >= 0; back--) {
                days.add(day(media, channel, back, false));
            }
            return Paging.page(days, req);
        });

        // The media review lists (signed GET): the channel and its programs of today and the 3
        // days before, labelled 周x, 周x, 昨天, 今天 (fewer when "review_days" says the server keeps
        // fewer days).
        server.get("api/v4/telecasts/programs", req -> {
            req.checkSignature();
            JsonObject channel = channel(media, req.param("channel_id"));
            JsonObject head = new JsonObject();
            head.addProperty("node_id", text(channel, "channel_id"));
            head.addProperty("play_url", text(channel, "play_url"));
            head.add("items", new JsonArray());
            JsonArray days = new JsonArray();
            int kept = media.has("review_days") ? media.get("review_days").getAsInt() : 4;
            for (int back = kept - 1; back >= 0; back--) {
                days.add(day(media, channel, back, true));
            }
            JsonObject data = new JsonObject();
            data.add("channel", head);
            data.add("program", days);
            return data;
        });

        // Boutique VOD columns ({name, items[] of episodes with id, pid = their category}).
        server.get("api/v4/vod/high-quality-cates/{client_id}/{cate_type}", req -> Paging.page(array(media, "boutique"), req));

        // VOD categories of a type (tpe), paged by page and page_size.
        server.get("api/vod/categories", req -> {
            String tpe = req.param("tpe");
            JsonArray found = new JsonArray();
            for (JsonElement e : array(media, "categories")) {
                JsonObject c = e.getAsJsonObject();
                if (tpe == null || tpe.equals(text(c, "tpe"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", text(c, "id"));
                    item.addProperty("title", text(c, "title"));
                    item.addProperty("cover", text(c, "cover"));
                    found.add(item);
                }
            }
            return page(found, req);
        });

        // A category's detail; is_fav for the user of the access_token, when one is sent.
        server.get("api/vod/categories/{id}", req -> {
            JsonObject c = category(media, req.pathVar("id"));
            String uid = req.uid();
            JsonObject detail = new JsonObject();
            detail.addProperty("title", text(c, "title"));
            detail.addProperty("link", text(c, "link"));
            detail.addProperty("is_fav", uid != null && fav(media, uid, text(c, "id")) != null ? "1" : "0");
            detail.addProperty("like_num", text(c, "like_num").isEmpty() ? "0" : text(c, "like_num"));
            detail.addProperty("description", text(c, "description"));
            detail.addProperty("tpe", text(c, "tpe"));
            return detail;
        });

        // Likes are anonymous: a like adds one to like_num and marks the category liked.
        server.post("api/vod/category/{id}/checklike", req -> {
            JsonObject c = category(media, req.pathVar("id"));
            JsonObject data = new JsonObject();
            data.addProperty("is_liked", "1".equals(text(c, "liked")) ? "1" : "0");
            return data;
        });
        server.post("api/vod/category/{id}/like", req -> {
            JsonObject c = category(media, req.pathVar("id"));
            String likes = text(c, "like_num");
            String upNum = String.valueOf((likes.isEmpty() ? 0 : Integer.parseInt(likes)) + 1);
            c.addProperty("like_num", upNum);
            c.addProperty("liked", "1");
            JsonObject data = new JsonObject();
            data.addProperty("up_num", upNum);
            return data;
        });

        // Favourites belong to the user of the access_token (code 401 without one).
        server.post("api/vod/category/{id}/fav", req -> {
            String uid = req.requireUid();
            JsonObject c = category(media, req.pathVar("id"));
            if (fav(media, uid, text(c, "id")) == null) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", uid);
                f.addProperty("id", text(c, "id"));
                f.addProperty("tpe", req.param("tpe", text(c, "tpe")));
                array(media, "favs").add(f);
            }
            return null;
        });
        server.post("api/vod/category/{id}/unfav", req -> {
            String uid = req.requireUid();
            JsonObject f = fav(media, uid, text(category(media, req.pathVar("id")), "id"));
            if (f != null) {
                array(media, "favs").remove(f);
            }
            return null;
        });
        server.get("api/vod/category/favs", req -> {
            String uid = req.requireUid();
            String tpe = req.param("tpe");
            JsonArray found = new JsonArray();
            for (JsonElement e : array(media, "favs")) {
                JsonObject f = e.getAsJsonObject();
                if (uid.equals(text(f, "uid")) && (tpe == null || tpe.equals(text(f, "tpe")))) {
                    JsonObject c = category(media, text(f, "id"));
                    JsonObject item = new JsonObject();
                    item.addProperty("id", text(c, "id"));
                    item.addProperty("title", text(c, "title"));
                    item.addProperty("cover", text(c, "cover"));
                    item.addProperty("tpe", text(f, "tpe"));
                    found.add(item);
                }
            }
            return page(found, req);
        });
        // Channels can't be made favourites in the app: the user's list is always empty.
        server.get("api/v4/telecasts/channels/favs", req -> {
            req.requireUid();
            return page(new JsonArray(), req);
        });

        // A category's programs, and a program's clips, paged by page and page_size.
        server.get("api/vod/videos/{cid}", req -> page(keyed(media, "videos", req.pathVar("cid")), req));
        server.get("api/vod/clips/{vid}", req -> page(keyed(media, "clips", req.pathVar("vid")), req));
    }

    /** One day's group {"week_str","items"}: back days before today. */
    private static JsonObject day(JsonObject media, JsonObject channel, int back, boolean review) {
        LocalDate date = LocalDate.now().minusDays(back);
        int now = LocalTime.now().toSecondOfDay() / 60;
        String channelId = text(channel, "channel_id");
        String ymd = date.format(DateTimeFormatter.BASIC_ISO_DATE);
        JsonArray items = new JsonArray();
        int index = 0;
        for (JsonElement e : array(media, "schedule")) {
            JsonObject slot = e.getAsJsonObject();
            String beg = text(slot, "beg_at");
            String end = text(slot, "end_at");
            String playNow = back > 0 || minutes(end) <= now ? "0" : minutes(beg) <= now ? "1" : "-1";
            String url = "1".equals(playNow) ? text(channel, "play_url")
                    : "{host}media/replay/" + channelId + "/" + ymd + "/" + index + ".m3u8";
            JsonObject p = new JsonObject();
            p.addProperty("channel_id", channelId);
            p.addProperty("program_name", text(slot, "program_name"));
            p.addProperty("end_at", end);
            p.addProperty("play_url", url);
            p.addProperty("play_now", playNow);
            if (review) {
                p.addProperty("beg_at", beg + "~" + end);
                p.addProperty("short_beg_at", beg);
                p.addProperty("node_id", channelId);
                p.addProperty("play_select", "0");
            } else {
                p.addProperty("id", channelId + ymd + index);
                p.addProperty("beg_at", beg);
                p.addProperty("share_link", "{host}media/share/" + channelId + "/" + ymd + "/" + index);
            }
            items.add(p);
            index++;
        }
        JsonObject group = new JsonObject();
        group.addProperty("week_str", back == 0 ? "今天" : back == 1 ? "昨天" : WEEK[date.getDayOfWeek().getValue() - 1]);
        group.add("items", items);
        return group;
    }

    /** MetaData of all, paged by "page" and "page_size" as the VOD calls send them (20 by default). */
    private static JsonObject page(JsonArray all, Req req) {
        int size = req.intParam("page_size", Paging.PER_PAGE);
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            items.add(all.get(i));
        }
        return Paging.meta(items, page, all.size(), size);
    }

    private static JsonObject channel(JsonObject media, String channelId) {
        JsonObject channel = Data.find(array(media, "channels"), "channel_id", String.valueOf(channelId));
        if (channel == null) {
            throw new ApiError(404, "频道不存在");
        }
        return channel;
    }

    private static JsonObject category(JsonObject media, String id) {
        JsonObject c = Data.find(array(media, "categories"), "id", String.valueOf(id));
        if (c == null) {
            throw new ApiError(404, "栏目不存在");
        }
        return c;
    }

    private static JsonObject fav(JsonObject media, String uid, String id) {
        for (JsonElement e : array(media, "favs")) {
            JsonObject f = e.getAsJsonObject();
            if (uid.equals(text(f, "uid")) && id.equals(text(f, "id"))) {
                return f;
            }
        }
        return null;
    }

    /** The list under key of the object section (videos by category, clips by video); [] when none. */
    private static JsonArray keyed(JsonObject media, String section, String key) {
        JsonObject lists = media.has(section) ? media.getAsJsonObject(section) : new JsonObject();
        return lists.has(key) ? lists.getAsJsonArray(key) : new JsonArray();
    }

    /** "HH:mm" as minutes of the day ("24:00" is the day's end). */
    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
