package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Accounts ("users" section, each with a "uid") and the token store: access_token -> uid,
 * refresh_token -> uid. The "tokens" section seeds sessions ({"uid","access_token",
 * "access_token_secret","refresh_token"}) so a test can start logged in.
 */
public class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Data data;
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();

    private static class Session {
        String uid;
        String accessToken;
        String accessTokenSecret;
        String refreshToken;
    }

    public Accounts(Data data) {
        this.data = data;
        for (JsonElement e : data.array("tokens")) {
            JsonObject t = e.getAsJsonObject();
            Session s = new Session();
            s.uid = t.get("uid").getAsString();
            s.accessToken = t.get("access_token").getAsString();
            s.accessTokenSecret = t.has("access_token_secret") ? t.get("access_token_secret").getAsString() : newToken();
            s.refreshToken = t.get("refresh_token").getAsString();
            put(s);
        }
    }

    /** The user with this uid, or null. */
    public JsonObject user(String uid) {
        return Data.find(data.array("users"), "uid", uid);
    }

    /** The uid an access token belongs to, or null when the token is missing or unknown. */
    public String uidOf(String accessToken) {
        Session s = accessToken == null ? null : byAccess.get(accessToken);
        return s == null ? null : s.uid;
    }

    /** A new session for uid: {"access_token","access_token_secret","refresh_token"}. */
    public JsonObject issue(String uid) {
        Session s = new Session();
        s.uid = uid;
        s.accessToken = newToken();
        s.accessTokenSecret = newToken();
        s.refreshToken = newToken();
        put(s);
        return tokens(s);
    }

    /** Replaces the session of refreshToken with a new one; code 401 when it is unknown. */
    public JsonObject refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefresh.get(refreshToken);
        if (old == null) {
            throw new ApiError(401, "refresh_token 无效");
        }
        revoke(old.accessToken);
        return issue(old.uid);
    }

    /** Ends the session of accessToken (no-op when unknown). */
    public void revoke(String accessToken) {
        Session s = byAccess.remove(accessToken);
        if (s != null) {
            byRefresh.remove(s.refreshToken);
        }
    }

    private void put(Session s) {
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
    }

    private static JsonObject tokens(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.accessToken);
        o.addProperty("access_token_secret", s.accessTokenSecret);
        o.addProperty("refresh_token", s.refreshToken);
        return o;
    }

    /** 32 random hex digits (tokens, nonces). */
    static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
