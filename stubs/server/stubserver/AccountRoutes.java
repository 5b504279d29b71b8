package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static stubserver.Data.array;
import static stubserver.Data.contains;

/**
 * The account modules' endpoints (personal, personpage, device). A user is a "users" entry (the
 * profile every module reads: uid, nickname, avatar, mobile, mobile_check) plus an "accounts"
 * entry (uid, username, password, openid, invite_code, from_invite_code, credit, third[] of
 * {type, usid}, blacklist[] of openids). "credit_rules" gives each event code its score and note;
 * "messages" ({uid, app_id, read}) feed has-new-message. SMS codes are kept (and printed) in the
 * "sms_codes" section, mobile -> code.
 */
public class AccountRoutes implements Routes {
    /** The app's answer codes: code already sent/mobile taken, wrong code, third party unbound. */
    static final int MOBILE_REGISTERED = 21006;
    static final int WRONG_CODE = 21007;
    static final int THIRD_UNBOUND = 21021;

    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        Data data = server.data;

        // personal.http.HttpPersonalService.login: username (or mobile) and password. Success
        // carries an empty message (LoginActivity logs in only then).
        server.post("v4/users/login", req -> {
            JsonObject account = findAccount(data, req.param("username", ""));
            if (account == null || !account.get("password").getAsString().equals(req.param("password"))) {
                throw new ApiError(21001, "用户名或密码错误");
            }
            return loginData(server, account);
        });

        // Third-party login: usid bound to an account (third[] of {type, usid}) logs it in;
        // otherwise 21021 asks the app to bind a mobile first.
        server.post("v4/users/login-three", req -> {
            String type = req.param("type", "");
            String usid = req.param("usid", "");
            for (JsonElement e : data.array("accounts")) {
                JsonObject account = e.getAsJsonObject();
                for (JsonElement t : array(account, "third")) {
                    JsonObject third = t.getAsJsonObject();
                    if (type.equals(third.get("type").getAsString()) && usid.equals(third.get("usid").getAsString())) {
                        return loginData(server, account);
                    }
                }
            }
            throw new ApiError(THIRD_UNBOUND, "请先绑定手机号");
        });

        // SMS code: type "1" is registration, refused for a mobile already registered. The code
        // is only printed (and kept in "sms_codes").
        server.post("v4/sms/code", req -> {
            String mobile = checkMobile(req.param("mobile"));
            if ("1".equals(req.param("type")) && findAccount(data, mobile) != null) {
                throw new ApiError(MOBILE_REGISTERED, "该手机号已注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            data.object("sms_codes").addProperty(mobile, code);
            System.out.println("stub server: SMS code for " + mobile + ": " + code);
            return server.envelope(0, "验证码已发送", null);
        });

        // Code check before registration; an invite code, when given, must belong to a user.
        server.post("v4/sms/verify", req -> {
            checkCode(data, req.param("mobile"), req.param("code"));
            checkInvite(data, req.param("invite_code"));
            return null;
        });

        // Registration: checks the code again, stores the user and logs it in.
        server.post("v4/users/register", req -> {
            String mobile = checkMobile(req.param("mobile"));
            checkCode(data, mobile, req.param("verifycode"));
            checkInvite(data, req.param("invite_code"));
            if (findAccount(data, mobile) != null || findAccount(data, req.param("username", "")) != null) {
                throw new ApiError(MOBILE_REGISTERED, "该手机号已注册");
            }
            String password = req.param("password", "");
            String nickname = req.param("nick_name", "");
            if (password.isEmpty() || nickname.isEmpty()) {
                throw new ApiError(400, "密码和昵称不能为空");
            }
            String uid = String.valueOf(Math.max(Data.nextId(data.array("users"), "uid"), Data.nextId(data.array("accounts"), "uid")));
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("nickname", nickname);
            user.addProperty("avatar", "{host}files/noavatar_default.png");
            user.addProperty("mobile", mobile);
            user.addProperty("mobile_check", "1");
            data.array("users").add(user);
            JsonObject account = new JsonObject();
            account.addProperty("uid", uid);
            account.addProperty("username", req.param("username", mobile));
            account.addProperty("password", password);
            account.addProperty("openid", "openid-" + uid);
            account.addProperty("invite_code", "INV" + uid);
            account.addProperty("from_invite_code", req.param("invite_code", ""));
            account.addProperty("credit", 0);
            data.array("accounts").add(account);
            data.object("sms_codes").remove(mobile);
            return loginData(server, account);
        });

        // Ends the session of the access_token sent.
        server.post("v4/users/logout", req -> {
            req.requireUid();
            server.accounts.revoke(req.param("access_token"));
            return null;
        });

        // personpage.http.HttpPersonPageService: the profile (UserData) and the mobile state.
        server.get("v4/users/info", req -> {
            String uid = req.requireUid();
            JsonObject user = server.accounts.user(uid);
            JsonObject account = account(data, uid);
            JsonObject info = new JsonObject();
            info.add("nick_name", user.get("nickname"));
            info.add("avatar", user.get("avatar"));
            for (String key : new String[]{"birthday", "gender", "vocation_id", "real_name", "idcard"}) {
                info.add(key, user.get(key));
            }
            info.add("invite_code", account.get("invite_code"));
            info.add("from_invite_code", account.get("from_invite_code"));
            info.addProperty("has_group", 0);
            info.add("groups", new JsonArray());
            info.add("credit", account.get("credit"));
            return info;
        });
        server.get("v4/users/status", req -> {
            JsonObject user = server.accounts.user(req.requireUid());
            JsonObject mobile = new JsonObject();
            mobile.addProperty("ischeck", "1".equals(text(user, "mobile_check")) ? 1 : 0);
            mobile.add("name", user.get("mobile"));
            JsonObject status = new JsonObject();
            status.add("mobile", mobile);
            return status;
        });

        // Feedback (SettingFeedbackActivity): stored with the sender when logged in.
        server.post("v4/feedback", req -> {
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                throw new ApiError(400, "请填写您的反馈意见");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", req.uid());
            feedback.addProperty("tel", req.param("tel"));
            feedback.addProperty("content", content);
            feedback.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            data.array("feedback").add(feedback);
            return null;
        });

        // Credit events (UserDispatch creditsevents): the rule's score once per user, event and
        // object a day, then score 0; the score is added to the account's credit.
        server.post("v4/credit/events", req -> {
            String uid = req.requireUid();
            String eventCode = req.param("event_code", "");
            JsonObject rule = data.object("credit_rules").getAsJsonObject(eventCode);
            if (rule == null) {
                throw new ApiError(404, "未知的积分事件");
            }
            String key = uid + "|" + req.param("app_id", "") + "|" + eventCode + "|" + req.param("obj_id", "")
                    + "|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonObject done = data.object("credit_done");
            int score = done.has(key) ? 0 : rule.get("score").getAsInt();
            done.addProperty(key, true);
            JsonObject account = account(data, uid);
            account.addProperty("credit", account.get("credit").getAsInt() + score);
            JsonObject answer = new JsonObject();
            answer.addProperty("score", score);
            answer.addProperty("note", score == 0 ? "今日已获得积分" : rule.get("note").getAsString());
            answer.add("credit", account.get("credit"));
            return answer;
        });

        // Unread messages of the user (for app_id when given).
        server.get("v5/message/has-new-message", req -> {
            String uid = req.requireUid();
            String appId = req.param("app_id", "");
            int count = 0;
            for (JsonElement e : data.array("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (uid.equals(text(m, "uid")) && !m.get("read").getAsBoolean()
                        && (appId.isEmpty() || appId.equals(text(m, "app_id")))) {
                    count++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("has_new_message", count);
            return answer;
        });

        // The user's posting blacklist (PersonalApi): add, delete, list {"list":[...]} paged by
        // page / page_size.
        server.post("v4/users/blacklist", req -> {
            JsonArray list = array(account(data, req.requireUid()), "blacklist");
            String openid = req.param("block_openid");
            if (openid == null || openid.isEmpty() || findByOpenid(data, openid) == null) {
                throw new ApiError(404, "用户不存在");
            }
            if (!contains(list, openid)) {
                list.add(openid);
            }
            return null;
        });
        server.route("DELETE", "v4/users/blacklist/detail", req -> {
            JsonArray list = array(account(data, req.requireUid()), "blacklist");
            String openid = req.param("block_openid", "");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsString().equals(openid)) {
                    list.remove(i);
                    return null;
                }
            }
            throw new ApiError(404, "不在黑名单中");
        });
        server.get("v4/users/blacklist", req -> {
            JsonArray list = array(account(data, req.requireUid()), "blacklist");
            int size = Math.max(1, req.intParam("page_size", Paging.PER_PAGE));
            int page = Math.max(1, req.intParam("page", 1));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
                String openid = list.get(i).getAsString();
                JsonObject user = server.accounts.user(findByOpenid(data, openid).get("uid").getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("block_openid", openid);
                item.add("nick_name", user.get("nickname"));
                item.add("avatar", user.get("avatar"));
                out.add(item);
            }
            return Paging.list(out);
        });

        // device.BindDeviceUtil: the push device token, bound to the user when one is logged in.
        server.post("v4/devices/bind", req -> {
            String token = req.param("device_token", "");
            if (token.isEmpty()) {
                throw new ApiError(400, "device_token 不能为空");
            }
            JsonObject device = Data.find(data.array("devices"), "device_token", token);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("device_token", token);
                data.array("devices").add(device);
            }
            device.addProperty("push_channel", req.param("push_channel"));
            device.addProperty("type", req.param("type"));
            device.addProperty("uid", req.uid());
            return null;
        });
    }

    /** LoginData: tokens of a new session, profile, extra and auth. */
    private static JsonObject loginData(StubServer server, JsonObject account) {
        String uid = account.get("uid").getAsString();
        JsonObject user = server.accounts.user(uid);
        JsonObject profile = new JsonObject();
        profile.add("openid", account.get("openid"));
        profile.addProperty("uid", uid);
        profile.add("nick_name", user.get("nickname"));
        profile.add("mobile", user.get("mobile"));
        profile.add("avatar", user.get("avatar"));
        profile.addProperty("mobilecheck", "1".equals(text(user, "mobile_check")) ? 1 : 0);
        JsonObject login = server.accounts.issue(uid);
        login.add("profile", profile);
        login.add("extra", new JsonObject());
        JsonObject auth = new JsonObject();
        auth.addProperty("identity", "0");
        login.add("auth", auth);
        return login;
    }

    /** The account whose username or mobile is name, or null. */
    private static JsonObject findAccount(Data data, String name) {
        JsonObject account = Data.find(data.array("accounts"), "username", name);
        if (account == null) {
            JsonObject user = Data.find(data.array("users"), "mobile", name);
            account = user == null ? null : Data.find(data.array("accounts"), "uid", user.get("uid").getAsString());
        }
        return account;
    }

    private static JsonObject account(Data data, String uid) {
        JsonObject account = Data.find(data.array("accounts"), "uid", uid);
        if (account == null) {
            throw new ApiError(404, "用户不存在");
        }
        return account;
    }

    private static JsonObject findByOpenid(Data data, String openid) {
        return Data.find(data.array("accounts"), "openid", openid);
    }

    private static String checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError(400, "请输入正确的手机号码");
        }
        return mobile;
    }

    private static void checkCode(Data data, String mobile, String code) {
        JsonElement sent = mobile == null ? null : data.object("sms_codes").get(mobile);
        if (sent == null || !sent.getAsString().equals(code)) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
    }

    private static void checkInvite(Data data, String invite) {
        if (invite != null && !invite.isEmpty() && Data.find(data.array("accounts"), "invite_code", invite) == null) {
            throw new ApiError(400, "邀请码不存在");
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
