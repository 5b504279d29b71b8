/*
 * Serves the forum routes from the in-memory "forum" section, reading and changing its threads,
 * posts, likes, rewards and reports in place, so each change shows in later answers. register must
 * run first, because it sets the server and forum fields that every handler and helper reads.
 * Rows, detail pages and comment floors are rebuilt from the stored threads on each request, with
 * names and avatars looked up from the users section. New post ids are one more than the largest
 * post id across all threads. Rewards deduct from the "credit" field of the matching entry in the
 * "accounts" section.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import static stubserver.Data.array;
import static stubserver.Data.contains;
import static stubserver.Data.text;

/**
 * The forum's endpoints (shaibar.http.ShaiBarApi, reward.http.RewardApi) and the media uploads
 * (upload.UploadApi). The "forum" section holds:
 * <ul>
 * <li>"reward_config" (1 shows the reward strip), "circles" [{id, name}], "topics" [{id, title,
 * cover, description}], "prizes" [{id, title, cash_price}];</li>
 * <li>"threads" [{id, uid, cate_id, topic_ids ("1,2"), title, content, type ("1" text/photos, "2"
 * video, "3" audio), images [{image, image_thumb, width, height}], videos [url], media_len,
 * created_at, is_top, views, likes [uid], admin_reply {content, reply_at}, posts [{id, uid, pid
 * ("" for a comment, else the comment replied in), to_uid, content, created_at, likes [uid]}]}];</li>
 * <li>"rewards" [{app_id, id, uid, prize_title, cash_price, prize_num, send_time}] and "reports",
 * filled by the app.</li>
 * </ul>
 * Likes count once per user. Rewards are paid in the giver's credit (the account's "credit").
 */
public class ForumRoutes implements Routes {
    private static final String TIME = "yyyy-MM-dd HH:mm";

    private StubServer server;
    private JsonObject forum;

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.forum = server.data.object("forum");

        // Circles, the topics offered in the composer and the reward switch.
        server.get("v4/bbs/categories", req -> {
            JsonObject data = new JsonObject();
            data.add("circles", array(forum, "circles"));
            JsonArray topics = new JsonArray();
            for (JsonElement e : array(forum, "topics")) {
                JsonObject topic = new JsonObject();
                topic.add("id", e.getAsJsonObject().get("id"));
                topic.add("title", e.getAsJsonObject().get("title"));
                topics.add(topic);
            }
            data.add("topics", topics);
            data.addProperty("reward_config", forum.has("reward_config") ? forum.get("reward_config").getAsInt() : 0);
            return data;
        });

        // Thread rows of one circle (cate_id; every circle when empty), paged.
        server.get("v4/bbs/threads", req -> {
            String cateId = req.param("cate_id", "");
            String viewer = req.uid();
            JsonArray rows = new JsonArray();
            for (JsonObject thread : sortedThreads()) {
                if (cateId.isEmpty() || cateId.equals(text(thread, "cate_id"))) {
                    rows.add(row(thread, viewer));
                }
            }
            return Paging.page(rows, req);
        });

        // A topic's header and its thread rows, paged.
        server.get("v4/bbs/topics/{id}/threads", req -> {
            String id = req.pathVar("id");
            JsonObject topic = Data.find(array(forum, "topics"), "id", id);
            if (topic == null) {
                throw new ApiError(404, "话题不存在");
            }
            String viewer = req.uid();
            JsonArray rows = new JsonArray();
            Set<String> people = new LinkedHashSet<>();
            for (JsonObject thread : sortedThreads()) {
                if (topicIds(thread).contains(id)) {
                    rows.add(row(thread, viewer));
                    people.add(text(thread, "uid"));
                }
            }
            JsonObject header = new JsonObject();
            header.add("title", topic.get("title"));
            header.addProperty("join_people", String.valueOf(people.size()));
            header.addProperty("html_url", "{host}bbs/topics/" + id + "/page");
            header.add("cover", topic.get("cover"));
            JsonObject data = Paging.page(rows, req);
            data.add("topic", header);
            return data;
        });

        // The topic's description page (the web part of the topic page).
        server.get("bbs/topics/{id}/page", req -> {
            JsonObject topic = Data.find(array(forum, "topics"), "id", req.pathVar("id"));
            if (topic == null) {
                return Reply.text(404, "not found");
            }
            return html(text(topic, "title"), text(topic, "description"));
        });

        // A thread's share page.
        server.get("bbs/threads/{id}/share", req -> {
            JsonObject thread = Data.find(array(forum, "threads"), "id", req.pathVar("id"));
            if (thread == null) {
                return Reply.text(404, "not found");
            }
            return html(nickname(text(thread, "uid")), text(thread, "content"));
        });

        // Posting a thread. Text-only threads need text; a video thread needs its video URL, an
        // audio thread its audio URL and length.
        server.post("v4/bbs/threads", req -> {
            String uid = req.requireUid();
            String type = req.param("type", "1");
            String content = req.param("content", "").trim();
            JsonArray images = new JsonArray();
            String imagesJson = req.param("images", "");
            if (!imagesJson.trim().isEmpty()) {
                for (JsonElement e : JsonParser.parseString(imagesJson).getAsJsonArray()) {
                    JsonObject image = e.getAsJsonObject().deepCopy();
                    if (!image.has("image_thumb")) {
                        image.add("image_thumb", image.get("image"));
                    }
                    images.add(image);
                }
            }
            JsonArray videos = new JsonArray();
            String video = req.param("videos", "");
            if (!video.isEmpty()) {
                videos.add(video);
            }
            if ("1".equals(type) && content.isEmpty() && images.size() == 0) {
                throw new ApiError(400, "请输入内容");
            }
            if (("2".equals(type) || "3".equals(type)) && videos.size() == 0) {
                throw new ApiError(400, "请上传" + ("2".equals(type) ? "视频" : "音频"));
            }
            JsonArray threads = array(forum, "threads");
            JsonObject thread = new JsonObject();
            thread.addProperty("id", String.valueOf(Data.nextId(threads, "id")));
            thread.addProperty("uid", uid);
            thread.addProperty("cate_id", req.param("cate_id", "0"));
            thread.addProperty("topic_ids", req.param("topic_ids", ""));
            thread.addProperty("title", req.param("title", ""));
            thread.addProperty("address", req.param("address", ""));
            thread.addProperty("content", content);
            thread.addProperty("type", type);
            thread.add("images", images);
            thread.add("videos", videos);
            thread.addProperty("media_len", req.param("media_len", ""));
            thread.addProperty("created_at", now());
            thread.addProperty("is_top", "0");
            thread.addProperty("views", 0);
            thread.add("likes", new JsonArray());
            thread.add("posts", new JsonArray());
            threads.add(thread);
            JsonObject answer = new JsonObject();
            answer.add("id", thread.get("id"));
            return server.envelope(0, "发布成功", answer);
        });

        // A thread with its comments (each with its replies); every view counts.
        server.get("v4/bbs/threads/{id}", req -> {
            JsonObject thread = thread(req.pathVar("id"));
            thread.addProperty("views", thread.get("views").getAsInt() + 1);
            JsonObject data = new JsonObject();
            data.add("thread", detail(thread));
            JsonArray comments = new JsonArray();
            for (JsonElement e : array(thread, "posts")) {
                JsonObject post = e.getAsJsonObject();
                if (text(post, "pid").isEmpty()) {
                    comments.add(comment(thread, post));
                }
            }
            data.add("comments", comments);
            return data;
        });

        server.post("v4/bbs/threads/{id}/like", req -> {
            String uid = req.requireUid();
            JsonObject thread = thread(req.pathVar("id"));
            like(thread, uid);
            JsonObject answer = new JsonObject();
            answer.addProperty("like_ct", String.valueOf(array(thread, "likes").size()));
            return answer;
        });

        server.post("v4/bbs/posts/{id}/like", req -> {
            String uid = req.requireUid();
            JsonObject post = null;
            for (JsonElement t : array(forum, "threads")) {
                JsonObject found = Data.find(array(t.getAsJsonObject(), "posts"), "id", req.pathVar("id"));
                if (found != null) {
                    post = found;
                }
            }
            if (post == null) {
                throw new ApiError(404, "评论不存在");
            }
            like(post, uid);
            JsonObject answer = new JsonObject();
            answer.addProperty("like_ct", String.valueOf(array(post, "likes").size()));
            return answer;
        });

        // A comment (content), or a reply in a comment's floor (content, pid = a comment or a
        // reply of this thread). Answers the new post as the app shows it.
        server.post("v4/bbs/threads/{id}/posts", req -> {
            String uid = req.requireUid();
            JsonObject thread = thread(req.pathVar("id"));
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                throw new ApiError(400, "请输入评论内容");
            }
            JsonArray posts = array(thread, "posts");
            String pid = "";
            String toUid = "";
            String replyTo = req.param("pid", "");
            if (!replyTo.isEmpty()) {
                JsonObject target = Data.find(posts, "id", replyTo);
                if (target == null) {
                    throw new ApiError(404, "评论不存在");
                }
                pid = text(target, "pid").isEmpty() ? text(target, "id") : text(target, "pid");
                toUid = text(target, "uid");
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", String.valueOf(nextPostId()));
            post.addProperty("uid", uid);
            post.addProperty("pid", pid);
            post.addProperty("to_uid", toUid);
            post.addProperty("content", content);
            post.addProperty("created_at", now());
            post.add("likes", new JsonArray());
            posts.add(post);
            return server.envelope(0, "评论成功", postData(post));
        });

        server.post("v4/bbs/threads/{id}/reports", req -> {
            JsonObject thread = thread(req.pathVar("id"));
            String reason = req.param("reason", "").trim();
            String content = req.param("content", "").trim();
            if (reason.isEmpty() && content.isEmpty()) {
                throw new ApiError(400, "请选择举报原因");
            }
            JsonObject report = new JsonObject();
            report.add("thread_id", thread.get("id"));
            report.addProperty("uid", req.uid());
            report.addProperty("reason", reason);
            report.addProperty("content", content);
            report.addProperty("created_at", now());
            array(forum, "reports").add(report);
            return server.envelope(0, "举报成功", null);
        });

        server.get("v4/bbs/my/threads", req -> {
            String uid = req.requireUid();
            JsonArray rows = new JsonArray();
            for (JsonObject thread : sortedThreads()) {
                if (uid.equals(text(thread, "uid"))) {
                    rows.add(row(thread, uid));
                }
            }
            return Paging.page(rows, req);
        });

        // The user's comments and replies, newest first, each with its thread's text and the
        // comment it answers.
        server.get("v4/bbs/my/replies", req -> {
            String uid = req.requireUid();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject thread : sortedThreads()) {
                JsonArray posts = array(thread, "posts");
                for (JsonElement e : posts) {
                    JsonObject post = e.getAsJsonObject();
                    if (!uid.equals(text(post, "uid"))) {
                        continue;
                    }
                    JsonObject reply = new JsonObject();
                    reply.add("thread_content", thread.get("content"));
                    reply.addProperty("nick_name", nickname(uid));
                    reply.addProperty("avatar", avatar(uid));
                    reply.add("created_at", post.get("created_at"));
                    reply.add("content", post.get("content"));
                    JsonObject parent = text(post, "pid").isEmpty() ? null : Data.find(posts, "id", text(post, "pid"));
                    reply.addProperty("comment_content", parent == null ? "" : text(parent, "content"));
                    found.add(reply);
                }
            }
            found.sort((a, b) -> text(b, "created_at").compareTo(text(a, "created_at")));
            JsonArray rows = new JsonArray();
            found.forEach(rows::add);
            return Paging.page(rows, req);
        });

        // Rewards of one object (app_id, id), newest first, paged by page / page_size.
        server.get("v4/rewards", req -> {
            String appId = req.param("app_id", "");
            String id = req.param("id", "");
            JsonArray rewards = array(forum, "rewards");
            JsonArray rows = new JsonArray();
            for (int i = rewards.size() - 1; i >= 0; i--) {
                JsonObject r = rewards.get(i).getAsJsonObject();
                if (appId.equals(text(r, "app_id")) && id.equals(text(r, "id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("avatar", avatar(text(r, "uid")));
                    row.addProperty("nick_name", nickname(text(r, "uid")));
                    row.add("send_time", r.get("send_time"));
                    row.add("prize_title", r.get("prize_title"));
                    row.add("cash_price", r.get("cash_price"));
                    row.add("prize_num", r.get("prize_num"));
                    rows.add(row);
                }
            }
            return page(rows, req.intParam("page", 1), req.intParam("page_size", Paging.PER_PAGE));
        });

        server.get("v4/rewards/prizes", req -> Paging.list(array(forum, "prizes")));

        // A reward (app_id, id, prize_id, num): its price times num comes off the giver's credit.
        server.post("v4/rewards", req -> {
            String uid = req.requireUid();
            JsonObject prize = Data.find(array(forum, "prizes"), "id", req.param("prize_id", ""));
            if (prize == null) {
                throw new ApiError(404, "礼物不存在");
            }
            int num = Math.max(1, req.intParam("num", 1));
            int cost = prize.get("cash_price").getAsInt() * num;
            JsonObject account = Data.find(server.data.array("accounts"), "uid", uid);
            int credit = account == null || !account.has("credit") ? 0 : account.get("credit").getAsInt();
            if (credit < cost) {
                throw new ApiError(1, "积分不足");
            }
            account.addProperty("credit", credit - cost);
            JsonObject reward = new JsonObject();
            reward.addProperty("app_id", req.param("app_id", ""));
            reward.addProperty("id", req.param("id", ""));
            reward.addProperty("uid", uid);
            reward.add("prize_title", prize.get("title"));
            reward.addProperty("cash_price", text(prize, "cash_price"));
            reward.addProperty("prize_num", String.valueOf(num));
            reward.addProperty("send_time", now());
            array(forum, "rewards").add(reward);
            JsonObject answer = new JsonObject();
            answer.addProperty("credit", credit - cost);
            return server.envelope(0, "赠送成功", answer);
        });

        // Uploads (multipart, the file in "content"): stored and served back by URL; images
        // with their size in pixels.
        server.post("v4/images", req -> upload(req, true));
        server.post("v4/videos", req -> upload(req, false));
        server.post("v4/audios", req -> upload(req, false));
        server.post("v4/avatars", req -> {
            req.requireUid();
            return upload(req, true);
        });
    }

    private JsonObject upload(Req req, boolean image) throws Exception {
        List<Req.Part> parts = req.files("content");
        if (parts.isEmpty()) {
            throw new ApiError(400, "没有上传文件");
        }
        Req.Part part = parts.get(0);
        int width = 0;
        int height = 0;
        if (image) {
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(part.bytes));
            if (decoded == null) {
                throw new ApiError(400, "不是图片文件");
            }
            width = decoded.getWidth();
            height = decoded.getHeight();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", server.files.save(part.fileName, part.bytes));
        answer.addProperty("image_width", width);
        answer.addProperty("image_height", height);
        return answer;
    }

    /** A thread row (list-row and topic-page beans read both count names). */
    private JsonObject row(JsonObject thread, String viewer) {
        String id = text(thread, "id");
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("nickname", nickname(text(thread, "uid")));
        row.addProperty("avatar", avatar(text(thread, "uid")));
        row.add("released_at", thread.get("created_at"));
        row.add("content", thread.get("content"));
        row.add("type", thread.get("type"));
        row.add("media_len", thread.get("media_len"));
        row.add("is_top", thread.get("is_top"));
        row.addProperty("topic_tags", topicTags(thread));
        row.addProperty("share_link", "{host}bbs/threads/" + id + "/share");
        String likes = String.valueOf(array(thread, "likes").size());
        String replies = String.valueOf(array(thread, "posts").size());
        row.addProperty("like_ct", likes);
        row.addProperty("likes_ct", likes);
        row.addProperty("replies", replies);
        row.addProperty("comments_ct", replies);
        row.addProperty("is_liked", viewer != null && contains(array(thread, "likes"), viewer) ? "1" : "0");
        JsonArray images = array(thread, "images");
        row.add("image_data", images);
        JsonArray urls = new JsonArray();
        for (JsonElement e : images) {
            urls.add(e.getAsJsonObject().get("image"));
        }
        row.add("images", urls);
        row.add("videos", array(thread, "videos"));
        JsonArray preview = new JsonArray();
        for (JsonElement e : array(thread, "posts")) {
            if (preview.size() == 3) {
                break;
            }
            preview.add(postData(e.getAsJsonObject()));
        }
        row.add("posts_data", preview);
        row.add("comments", preview.deepCopy());
        return row;
    }

    /** The thread as the detail page's main post. */
    private JsonObject detail(JsonObject thread) {
        String uid = text(thread, "uid");
        JsonObject d = new JsonObject();
        d.add("id", thread.get("id"));
        d.add("thread_id", thread.get("id"));
        d.addProperty("author", nickname(uid));
        d.addProperty("nickname", nickname(uid));
        d.addProperty("avatar", avatar(uid));
        d.add("title", thread.get("title"));
        d.add("content", thread.get("content"));
        d.add("created_at", thread.get("created_at"));
        d.add("released_at", thread.get("created_at"));
        d.addProperty("replies", String.valueOf(array(thread, "posts").size()));
        d.addProperty("like_ct", String.valueOf(array(thread, "likes").size()));
        d.addProperty("views", String.valueOf(thread.get("views").getAsInt()));
        d.addProperty("topic_tags", topicTags(thread));
        d.add("type", thread.get("type"));
        d.add("media_len", thread.get("media_len"));
        d.add("image_data", array(thread, "images"));
        d.add("images", array(thread, "images"));
        d.add("video", array(thread, "videos"));
        d.add("others", new JsonArray());
        d.add("admin_reply", thread.get("admin_reply"));
        return d;
    }

    /** A comment floor with its replies. */
    private JsonObject comment(JsonObject thread, JsonObject post) {
        String uid = text(post, "uid");
        JsonObject c = new JsonObject();
        c.add("id", post.get("id"));
        c.add("thread_id", thread.get("id"));
        c.addProperty("author", nickname(uid));
        c.addProperty("nickname", nickname(uid));
        c.addProperty("avatar", avatar(uid));
        c.add("content", post.get("content"));
        c.add("created_at", post.get("created_at"));
        c.add("released_at", post.get("created_at"));
        c.addProperty("like_ct", String.valueOf(array(post, "likes").size()));
        JsonArray others = new JsonArray();
        for (JsonElement e : array(thread, "posts")) {
            if (text(post, "id").equals(text(e.getAsJsonObject(), "pid"))) {
                others.add(postData(e.getAsJsonObject()));
            }
        }
        c.addProperty("replies", String.valueOf(others.size()));
        c.add("others", others);
        return c;
    }

    /** {id, author, to_author, content} of a comment or reply. */
    private JsonObject postData(JsonObject post) {
        JsonObject p = new JsonObject();
        p.add("id", post.get("id"));
        p.addProperty("author", nickname(text(post, "uid")));
        String toUid = text(post, "to_uid");
        p.addProperty("to_author", toUid.isEmpty() ? "" : nickname(toUid));
        p.add("content", post.get("content"));
        return p;
    }

    private void like(JsonObject target, String uid) {
        JsonArray likes = array(target, "likes");
        if (contains(likes, uid)) {
            throw new ApiError(1, "您已经赞过了");
        }
        likes.add(uid);
    }

    private JsonObject thread(String id) {
        JsonObject thread = Data.find(array(forum, "threads"), "id", id);
        if (thread == null) {
            throw new ApiError(404, "帖子不存在");
        }
        return thread;
    }

    /** Top threads first, then the newest. */
    private List<JsonObject> sortedThreads() {
        List<JsonObject> threads = new ArrayList<>();
        for (JsonElement e : array(forum, "threads")) {
            threads.add(e.getAsJsonObject());
        }
        threads.sort((a, b) -> {
            int top = text(b, "is_top").compareTo(text(a, "is_top"));
            return top != 0 ? top : Long.compare(Long.parseLong(text(b, "id")), Long.parseLong(text(a, "id")));
        });
        return threads;
    }

    private long nextPostId() {
        long max = 0;
        for (JsonElement t : array(forum, "threads")) {
            max = Math.max(max, Data.nextId(array(t.getAsJsonObject(), "posts"), "id") - 1);
        }
        return max + 1;
    }

    private List<String> topicIds(JsonObject thread) {
        List<String> ids = new ArrayList<>();
        for (String id : text(thread, "topic_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** "#title#" of each topic the thread is in. */
    private String topicTags(JsonObject thread) {
        StringBuilder tags = new StringBuilder();
        for (String id : topicIds(thread)) {
            JsonObject topic = Data.find(array(forum, "topics"), "id", id);
            if (topic != null) {
                tags.append('#').append(text(topic, "title")).append('#');
            }
        }
        return tags.toString();
    }

    private String nickname(String uid) {
        JsonObject user = uid == null ? null : server.accounts.user(uid);
        return user == null ? "" : text(user, "nickname");
    }

    private String avatar(String uid) {
        JsonObject user = uid == null ? null : server.accounts.user(uid);
        return user == null ? "" : text(user, "avatar");
    }

    private static JsonObject page(JsonArray all, int page, int size) {
        page = Math.max(1, page);
        size = size < 1 ? Paging.PER_PAGE : size;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            items.add(all.get(i));
        }
        return Paging.meta(items, page, all.size(), size);
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><p>"
                + escape(body) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
