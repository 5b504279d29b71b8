package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The payment endpoints (pay.http.PayService), all for the logged-in owner of the order. The
 * "pay" section holds:
 * <ul>
 * <li>"methods" [{id, bank_name, ico_url, open_type, pay_source, sdk ("alipay"/"weixin"/"")}]:
 * every order offers them all, in this order;</li>
 * <li>"orders" [{pay_sn, uid, total_amount (fen, as text), time_left (seconds from the server's
 * start)}]; each starts unpaid, whatever "status" the file gives;</li>
 * <li>"pay_passwords" [{uid, password}], "alipay" {app_id}, "weixin" {appid, partnerid, key};</li>
 * <li>"purchases", filled by the app.</li>
 * </ul>
 * The balance payment is billing: the stand-in moves no money, so it answers unpaid (wrong
 * password, or the order not paid). Nothing here or in the data file marks an order "paid"; only
 * a test may, by changing the order's "status" in the running server's state.
 */
public class PayRoutes implements Routes {
    static final int WRONG_PASSWORD = 1001;
    static final int NOT_PAID = 1002;

    private StubServer server;
    private JsonObject pay;
    /** pay_sn -> when the order times out (ms), counted from the server's start. */
    private final Map<String, Long> expireAt = new HashMap<>();

    @Override
    public void register(StubServer server) {
        this.server = server;
        this.pay = server.data.object("pay");
        long now = System.currentTimeMillis();
        for (JsonElement e : array("orders")) {
            JsonObject order = e.getAsJsonObject();
            order.addProperty("status", "unpaid");
            expireAt.put(text(order, "pay_sn"), now + order.get("time_left").getAsLong() * 1000);
        }

        // The order by pay_sn: amount, time left and the pay methods.
        server.get("v4/pay/orders/{pay_sn}", req -> {
            JsonObject order = order(req.requireUid(), req.pathVar("pay_sn"));
            JsonObject info = new JsonObject();
            info.add("pay_sn", order.get("pay_sn"));
            info.add("total_amount", order.get("total_amount"));
            info.addProperty("time_left", timeLeft(order));
            JsonArray list = new JsonArray();
            for (JsonElement e : array("methods")) {
                JsonObject method = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", method.get("id"));
                item.add("bank_name", method.get("bank_name"));
                item.add("ico_url", method.get("ico_url"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("order_info", info);
            data.add("pay_list", list);
            return data;
        });

        // A purchase of the order by one pay method: what the app hands to that method's SDK.
        server.post("v4/pay/purchase", req -> {
            String uid = req.requireUid();
            JsonObject order = payable(uid, req.param("pay_sn"));
            JsonObject method = Data.find(array("methods"), "id", req.param("pay_type", ""));
            if (method == null) {
                throw new ApiError(400, "不支持的支付方式");
            }
            JsonArray purchases = array("purchases");
            String id = String.valueOf(Data.nextId(purchases, "id"));
            JsonObject purchase = new JsonObject();
            purchase.addProperty("id", id);
            purchase.addProperty("uid", uid);
            purchase.add("pay_sn", order.get("pay_sn"));
            purchase.add("pay_type", method.get("id"));
            purchase.add("open_type", method.get("open_type"));
            purchase.add("pay_source", method.get("pay_source"));
            purchase.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String sdk = text(method, "sdk");
            purchase.addProperty("created_data", "alipay".equals(sdk) ? alipayOrder(order, id) : "");
            purchase.add("wx_data", "weixin".equals(sdk) ? wxData(id) : null);
            purchases.add(purchase);

            JsonObject data = new JsonObject();
            data.add("open_type", purchase.get("open_type"));
            data.add("pay_source", purchase.get("pay_source"));
            data.add("created_data", purchase.get("created_data"));
            data.add("wx_data", purchase.get("wx_data"));
            return data;
        });

        // The balance payment (billing): the pay password, then the order must be paid.
        server.post("v4/pay/consume", req -> {
            String uid = req.requireUid();
            JsonObject order = payable(uid, req.param("pay_sn"));
            if (!text(order, "total_amount").equals(req.param("total_amount", ""))) {
                throw new ApiError(400, "订单金额不符");
            }
            JsonObject password = Data.find(array("pay_passwords"), "uid", uid);
            if (password == null || !text(password, "password").equals(req.param("pay_password", ""))) {
                throw new ApiError(WRONG_PASSWORD, "支付密码错误");
            }
            if (!"paid".equals(text(order, "status"))) {
                throw new ApiError(NOT_PAID, "余额支付未完成，订单未支付");
            }
            JsonObject data = new JsonObject();
            data.addProperty("open_type", "balance");
            data.addProperty("pay_source", "99");
            data.addProperty("created_data", "");
            data.add("wx_data", null);
            return server.envelope(0, "支付成功", data);
        });
    }

    /** The order pay_sn of uid; code 404 when there is none. */
    private JsonObject order(String uid, String paySn) {
        JsonObject order = Data.find(array("orders"), "pay_sn", paySn == null ? "" : paySn);
        if (order == null || !uid.equals(text(order, "uid"))) {
            throw new ApiError(404, "订单不存在");
        }
        return order;
    }

    /** The order, still open for payment; code 400 when it timed out. */
    private JsonObject payable(String uid, String paySn) {
        JsonObject order = order(uid, paySn);
        if (timeLeft(order) <= 0) {
            throw new ApiError(400, "订单已超时");
        }
        return order;
    }

    private long timeLeft(JsonObject order) {
        Long end = expireAt.get(text(order, "pay_sn"));
        return end == null ? 0 : Math.max(0, (end - System.currentTimeMillis() + 999) / 1000);
    }

    /** An app-pay order string in Alipay's form (name=URL-encoded value, sorted, then sign). */
    private String alipayOrder(JsonObject order, String purchaseId) throws UnsupportedEncodingException {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", text(order, "pay_sn") + "-" + purchaseId);
        biz.addProperty("total_amount", String.format("%.2f", Long.parseLong(text(order, "total_amount")) / 100.0));
        biz.addProperty("subject", "订单" + text(order, "pay_sn"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", text(pay.getAsJsonObject("alipay"), "app_id"));
        params.put("biz_content", biz.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        // The stand-in holds no Alipay key: the sign is a digest, which Alipay would refuse.
        sb.append("sign=").append(URLEncoder.encode(Crypto.md5Hex(sb.toString()), "UTF-8"));
        return sb.toString();
    }

    /** WeChat's app-pay parameters, signed the WeChat v2 way (MD5 of the sorted pairs + key). */
    private JsonObject wxData(String purchaseId) {
        JsonObject weixin = pay.getAsJsonObject("weixin");
        Map<String, String> params = new TreeMap<>();
        params.put("appid", text(weixin, "appid"));
        params.put("partnerid", text(weixin, "partnerid"));
        params.put("prepayid", "wx" + System.currentTimeMillis() + purchaseId);
        params.put("package", "Sign=WXPay");
        params.put("noncestr", Accounts.newToken());
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(text(weixin, "key"));
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            data.addProperty(e.getKey(), e.getValue());
        }
        data.addProperty("sign", Crypto.md5Hex(sb.toString()).toUpperCase());
        return data;
    }

    private JsonArray array(String name) {
        if (!pay.has(name)) {
            pay.add(name, new JsonArray());
        }
        return pay.getAsJsonArray(name);
    }

    private static String text(JsonObject o, String field) {
        JsonElement value = o == null ? null : o.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
