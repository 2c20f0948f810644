/*
 * Part of the server stand-in (see HealthServer): binds a request path to an operation of
 * endpoints.json on the data of seed.json, and answers in the reply shapes the app's response
 * classes read (BaseResponse resultCode/msg, YjkBaseResponse.response, YjkBaseListResponse
 * pageCounter).
 *
 * An endpoint: {"op": list|get|add|update|remove|map|login|logout|publicKey|echo, "from": collection,
 *   "match": {param: field}  (field prefixes: "~" contains, ">" field greater than param,
 *                             "<" field less than param, ">=" / "<=" field at or after / at or
 *                             before param compared as text, e.g. yyyy-MM-dd days; otherwise equal),
 *   "fields": [param...] (add/update: params copied onto the item; default all but the common ones),
 *   "id": field given a new id on add, "set": {field: value} set on add/update,
 *   "owner": field that holds the logged-in user's phone number (filled on add, filtered on list),
 *   "auth": true (needs a logged-in token), "encode": true (body coded as HttpUtils.decodeResponse reads),
 *   "need": [param...] (the reply is "none" unless each is given, e.g. the match params of an update),
 *   "wrap": "object" (get/list reply response is the item itself),
 *   "key", "value": fields (map reply: data is {key: value} of the items, a later item of a key wins,
 *                   as YjkDataResponse reads it),
 *   "pick": field (list reply holds that field's values, e.g. a list of strings; add reply is
 *                  that field of the added item, e.g. its new id as a plain string),
 *   "now": field (add: set to the current time in milliseconds, as a string),
 *   "base64": [param...] (params the app sends Base64-coded, decoded before use),
 *   "user": name (login reply: {accessToken, name: user record} instead of the flat record),
 *   "shape": "weixin" (reply as WeixinObjResponse reads it: code "10000" on success, obj),
 *   "none": "code" or "code:message" (get/update/remove: the reply when nothing matches, default 0001),
 *   "pins": [param...] (6-digit pay passwords the app seals with the request-sign key after a
 *                       time stamp, HttpUtils.getSign: opened, the last 6 characters kept) }
 * A "fields" entry "field=param" copies the param onto a field of another name.
 * The "pay" op adds an order to "from"; an order of the wallet's pay type ("walletPayType") is paid
 * from the user's item of "wallet" (balance and noPasswordLimit in cents): with "password" it must
 * match the wallet's password4pay, without one the amount must be within the no-password limit.
 * An order of the beans pay type ("beansPayType") is paid in whole beans (the amount rounded up)
 * from the "beans" field of the user's item of "beans", once "password" (the SMS code) is its smsCode;
 * with "beanRecords" the payment is added to that collection (id the order, payBean, orderDate today).
 * Other pay types stay unpaid (the pay SDKs are stand-ins that never pay); those of "sdk" ({payType:
 * alipay|wechat|bestpay|unionpay|points}) answer the SDK's order as payUrl (see sdkOrder; the points page
 * is "pointsPage"). A new attempt replaces the order's earlier one.
 * A match field prefixed "@" keeps items whose field is one of the param's comma-separated values.
 * A match param of -1 is the app's "all" (e.g. every area of a city) and filters nothing.
 * A user's stored password may be the MD5 (lower-case hex) of the password, as a password reset
 * (user/forgetPassword.do) sends it; the login op takes the password in either form.
 */
package healthserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Engine {

    static final Set<String> COMMON = new HashSet<>(Arrays.asList("sign", "imsi", "imei", "channel", "appType",
            "cityCode", "verCode", "appChannel", "networkType", "phoneNumber", "accessToken", "timestamp",
            "param", "key", "cacheKeyId", "pageNum", "pageSize", "pageNo", "page", "rows"));

    public static class Reply {
        final int status;
        final String body;
        final String contentType;

        Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private final JsonObject data;
    private final JsonObject endpoints;
    private final Protocol protocol;
    private long nextId = 100000;

    Engine(JsonObject data, JsonObject endpoints, Protocol protocol) {
        this.data = data;
        this.endpoints = endpoints;
        this.protocol = protocol;
    }

    public synchronized JsonArray collection(String name) {
        return HealthServer.array(data, name);
    }

    synchronized Reply handle(String path, Map<String, String> params) {
        String bound = bind(path);
        if (bound == null) {
            return new Reply(404, reply("0404", "接口不存在: " + path).toString(), "application/json;charset=utf-8");
        }
        JsonObject spec = endpoints.getAsJsonObject(bound);
        String cacheKeyId = params.get("cacheKeyId");
        boolean sealed = params.containsKey("param") && params.containsKey("key");
        JsonObject out;
        try {
            if (sealed) {
                HealthServer.parseForm(protocol.openParams(params.get("param"), params.get("key"), cacheKeyId), params);
            }
            if (params.containsKey("sign") && !protocol.checkSign(params.get("sign"))) {
                out = reply("0003", "签名校验失败");
            } else {
                out = run(spec, openPins(spec, decode(spec, params)));
            }
        } catch (Exception e) {
            out = reply("9999", "请求无法解密: " + e.getMessage());
        }
        if ("weixin".equals(str(spec, "shape"))) {
            out.addProperty("code", "0000".equals(str(out, "resultCode")) ? "10000" : str(out, "resultCode"));
            if (out.has("response")) {
                out.add("obj", out.remove("response"));
            }
            out.remove("resultCode");
        }
        String body = out.toString();
        if (sealed && "0000".equals(str(out, "resultCode"))) {
            JsonObject wrapped = reply("0000", "成功");
            wrapped.addProperty("cacheKeyId", cacheKeyId);
            wrapped.addProperty("response", protocol.seal(body, params.get("key"), cacheKeyId));
            body = wrapped.toString();
        } else if (flag(spec, "encode")) {
            body = protocol.encode(body);
        }
        return new Reply(200, body, "application/json;charset=utf-8");
    }

    /** The endpoint whose key is the longest suffix of the path. */
    private String bind(String path) {
        String best = null;
        for (String key : endpoints.keySet()) {
            String k = key.startsWith("/") ? key : "/" + key;
            if (path.endsWith(k) && (best == null || k.length() > best.length() + 1)) {
                best = key;
            }
        }
        return best;
    }

    private JsonObject run(JsonObject spec, Map<String, String> params) {
        String op = spec.get("op").getAsString();
        JsonObject user = session(params.get("accessToken"));
        if (flag(spec, "auth") && user == null) {
            return reply("0002", "登录已失效，请重新登录");
        }
        if (spec.has("need")) {
            for (JsonElement n : spec.getAsJsonArray("need")) {
                if (first(params, n.getAsString()) == null) {
                    return none(spec);
                }
            }
        }
        switch (op) {
            case "publicKey": {
                JsonObject r = reply("0000", "成功");
                for (Map.Entry<String, JsonElement> f : protocol.publicKeyReply().entrySet()) {
                    r.add(f.getKey(), f.getValue());
                }
                return r;
            }
            case "login":
                return login(spec, params);
            case "logout":
                collection("sessions").remove(find(collection("sessions"), "token", params.get("accessToken")));
                return reply("0000", "成功");
            case "echo":
                return ok(copyParams(spec, params, new JsonObject()));
        }
        JsonArray items = collection(spec.get("from").getAsString());
        JsonArray hits = filter(spec, items, params, user);
        switch (op) {
            case "list": {
                int size = number(params, 0, "pageSize", "rows");
                int page = Math.max(1, number(params, 1, "pageNum", "pageNo", "page"));
                JsonArray pageItems = new JsonArray();
                for (int i = size > 0 ? (page - 1) * size : 0; i < hits.size() && (size <= 0 || i < page * size); i++) {
                    pageItems.add(spec.has("pick") ? hits.get(i).getAsJsonObject().get(str(spec, "pick")) : hits.get(i));
                }
                JsonObject r = "object".equals(str(spec, "wrap")) ? ok(pageItems.size() > 0 ? pageItems.get(0) : null) : ok(pageItems);
                JsonObject counter = new JsonObject();
                counter.addProperty("totalItem", hits.size());
                counter.addProperty("pageNum", page);
                r.add("pageCounter", counter);
                r.addProperty("sum", hits.size());
                return r;
            }
            case "get":
                return hits.size() == 0 ? none(spec) : ok(hits.get(0));
            case "map": {
                JsonObject map = new JsonObject();
                for (JsonElement e : hits) {
                    map.add(str(e.getAsJsonObject(), str(spec, "key")), e.getAsJsonObject().get(str(spec, "value")));
                }
                JsonObject r = reply("0000", "成功");
                r.add("data", map);
                return r;
            }
            case "pay":
                return pay(spec, items, params, user);
            case "add": {
                JsonObject item = copyParams(spec, params, new JsonObject());
                if (spec.has("id")) {
                    item.addProperty(spec.get("id").getAsString(), String.valueOf(nextId++));
                }
                if (spec.has("owner") && user != null) {
                    item.add(spec.get("owner").getAsString(), user.get("phoneNumber"));
                }
                if (spec.has("now")) {
                    item.addProperty(str(spec, "now"), String.valueOf(System.currentTimeMillis()));
                }
                items.add(item);
                return spec.has("pick") ? ok(item.get(str(spec, "pick"))) : ok(item);
            }
            case "update":
                if (hits.size() == 0) {
                    return none(spec);
                }
                for (JsonElement e : hits) {
                    copyParams(spec, params, e.getAsJsonObject());
                }
                return ok(hits.get(0));
            case "remove":
                if (hits.size() == 0) {
                    return none(spec);
                }
                for (JsonElement e : hits) {
                    items.remove(e);
                }
                return reply("0000", "成功");
            default:
                return reply("0500", "未知操作 " + op);
        }
    }

    private static JsonObject none(JsonObject spec) {
        String[] none = (spec.has("none") ? str(spec, "none") : "0001").split(":", 2);
        return reply(none[0], none.length > 1 ? none[1] : "没有找到相关数据");
    }

    /** An order paid from the user's wallet when it is of the wallet's pay type; else left unpaid. */
    private JsonObject pay(JsonObject spec, JsonArray orders, Map<String, String> params, JsonObject user) {
        JsonObject order = copyParams(spec, params, new JsonObject());
        order.remove("password");
        order.addProperty("status", "1");
        order.addProperty("reason", "未支付");
        order.addProperty("payUrl", "");
        if (str(spec, "walletPayType").equals(params.get("payType"))) {
            if (user == null) {
                return reply("0002", "登录已失效，请重新登录");
            }
            JsonObject wallet = (JsonObject) find(collection(str(spec, "wallet")), "phoneNumber", str(user, "phoneNumber"));
            if (wallet == null) {
                return reply("0004", "钱包未开通");
            }
            long cents = Math.round(Double.parseDouble(params.get("amount")) * 100);
            String password = params.get("password");
            if (password != null ? !password.equals(str(wallet, "password4pay"))
                    : cents > Long.parseLong(str(wallet, "noPasswordLimit"))) {
                return reply("0005", password != null ? "支付密码错误" : "超出免密支付额度");
            }
            long balance = Long.parseLong(str(wallet, "balance"));
            if (balance < cents) {
                return reply("0006", "钱包余额不足");
            }
            wallet.addProperty("balance", String.valueOf(balance - cents));
            order.addProperty("status", "0");
            order.addProperty("reason", "");
        } else if (params.get("payType") != null && params.get("payType").equals(str(spec, "beansPayType"))) {
            if (user == null) {
                return reply("0002", "登录已失效，请重新登录");
            }
            JsonObject account = (JsonObject) find(collection(str(spec, "beans")), "phoneNumber", str(user, "phoneNumber"));
            if (account == null) {
                return reply("0004", "福利豆账户未开通");
            }
            if (params.get("password") == null || !params.get("password").equals(str(account, "smsCode"))) {
                return reply("0005", "验证码错误");
            }
            long beans = (long) Math.ceil(Double.parseDouble(params.get("amount")));
            long held = Long.parseLong(str(account, "beans"));
            if (held < beans) {
                return reply("0006", "福利豆余额不足");
            }
            account.addProperty("beans", String.valueOf(held - beans));
            if (spec.has("beanRecords")) {
                JsonObject record = new JsonObject();
                record.add("phoneNumber", user.get("phoneNumber"));
                record.addProperty("id", params.get("orderId"));
                record.addProperty("orderType", params.get("orderType"));
                record.addProperty("payBean", String.valueOf(beans));
                record.addProperty("orderDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
                collection(str(spec, "beanRecords")).add(record);
            }
            order.addProperty("status", "0");
            order.addProperty("reason", "");
        } else if (spec.has("sdk") && params.get("payType") != null && spec.getAsJsonObject("sdk").has(params.get("payType"))) {
            order.addProperty("payUrl", sdkOrder(spec, str(spec.getAsJsonObject("sdk"), params.get("payType")), order));
        }
        // the order's latest pay attempt is the one its query answers
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (params.get("orderId") != null && params.get("orderId").equals(str(o, "orderId"))
                    && String.valueOf(params.get("orderType")).equals(str(o, "orderType"))) {
                orders.remove(i);
            }
        }
        orders.add(order);
        return ok(order);
    }

    /**
     * The order a pay SDK takes, as the cashier hands it on (payUrl): Alipay's order string (as
     * signSource, with the total), WeChat's pay request, BestPay's order string, UnionPay's transaction
     * number, or the points page with its request. Unsigned: the SDKs here are stand-ins that never pay.
     */
    private String sdkOrder(JsonObject spec, String kind, JsonObject order) {
        String id = String.valueOf(nextId++);
        JsonObject out = new JsonObject();
        switch (kind) {
            case "alipay":
                out.addProperty("total", str(order, "amount"));
                out.addProperty("signSource", "out_trade_no=\"" + str(order, "orderId") + "\"&total_fee=\""
                        + str(order, "amount") + "\"");
                return out.toString();
            case "wechat":
                out.addProperty("appId", "wxstandin");
                out.addProperty("partnerId", "standin");
                out.addProperty("prePayId", "wx" + id);
                out.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                out.addProperty("timestamp", System.currentTimeMillis() / 1000);
                out.addProperty("packageValue", "Sign=WXPay");
                out.addProperty("sign", "");
                return out.toString();
            case "bestpay":
                return "ORDERSEQ=" + str(order, "orderId") + "&ORDERREQTRANSEQ=" + id + "&ORDERAMOUNT=" + str(order, "amount");
            case "points":
                out.addProperty("url", str(spec, "pointsPage"));
                out.addProperty("requestXML", "<Request><OrderId>" + str(order, "orderId") + "</OrderId><Amount>"
                        + str(order, "amount") + "</Amount><TransNo>" + id + "</TransNo></Request>");
                return out.toString();
            default:
                return id;
        }
    }

    /** Sealed pay passwords opened in place (see "pins"); a value that won't open is kept as sent. */
    private Map<String, String> openPins(JsonObject spec, Map<String, String> params) {
        if (spec.has("pins")) {
            for (JsonElement p : spec.getAsJsonArray("pins")) {
                String v = params.get(p.getAsString());
                String pin = v == null ? null : protocol.openSigned(v);
                if (pin != null && pin.length() >= 6) {
                    params.put(p.getAsString(), pin.substring(pin.length() - 6));
                }
            }
        }
        return params;
    }

    /** Base64 params decoded in place; the value as sent stays under name@sent. */
    private static Map<String, String> decode(JsonObject spec, Map<String, String> params) {
        if (spec.has("base64")) {
            for (JsonElement p : spec.getAsJsonArray("base64")) {
                String v = params.get(p.getAsString());
                if (v != null) {
                    try {
                        params.put(p.getAsString(), new String(java.util.Base64.getMimeDecoder().decode(v), "UTF-8"));
                        params.put(p.getAsString() + "@sent", v);
                    } catch (Exception e) {
                        // not Base64: kept as sent
                    }
                }
            }
        }
        return params;
    }

    private JsonObject login(JsonObject spec, Map<String, String> params) {
        JsonArray users = collection("users");
        JsonObject user = null;
        String phone = first(params, "phoneNumber", "mobile", "account", "userName");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (phone != null && phone.equals(str(u, "phoneNumber"))) {
                user = u;
            }
        }
        String password = first(params, "password", "pwd", "passWord");
        String code = first(params, "verifyCode", "randomCode", "code", "smsCode");
        String ticket = first(params, "token", "accessCode", "authCode", "tyAccessToken", "thirdAccountId");
        boolean passed = user != null && ((password != null && (password.equals(str(user, "password"))
                || md5(password).equals(str(user, "password"))))
                || (code != null && code.equals(str(user, "smsCode"))));
        if (!passed && ticket != null) {
            for (JsonElement e : users) {
                if (ticket.equals(str(e.getAsJsonObject(), "carrierTicket")) || ticket.equals(str(e.getAsJsonObject(), "thirdAccountId"))) {
                    user = e.getAsJsonObject();
                    passed = true;
                }
            }
        }
        if (!passed) {
            return reply("0001", user == null ? "该账号未注册" : "账号或密码错误");
        }
        String token = "tk" + UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("token", token);
        session.add("phoneNumber", user.get("phoneNumber"));
        collection("sessions").add(session);
        JsonObject r = user.deepCopy();
        r.remove("password");
        r.remove("smsCode");
        r.remove("carrierTicket");
        r.addProperty("loginType", first(params, "loginType"));
        // what the app sends again on a silent re-login (the password or the ticket, as sent)
        r.addProperty("original", first(params, "password@sent", "password", "tyAccessToken", "thirdAccountId"));
        if (spec.has("user")) {
            JsonObject nested = new JsonObject();
            nested.add(str(spec, "user"), r);
            r = nested;
        }
        r.addProperty("accessToken", token);
        return ok(r);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject session(String token) {
        JsonElement s = token == null ? null : find(collection("sessions"), "token", token);
        return s == null ? null : (JsonObject) find(collection("users"), "phoneNumber", str(s.getAsJsonObject(), "phoneNumber"));
    }

    private JsonArray filter(JsonObject spec, JsonArray items, Map<String, String> params, JsonObject user) {
        JsonArray hits = new JsonArray();
        JsonObject match = spec.has("match") ? spec.getAsJsonObject("match") : new JsonObject();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            // with an owner field: a user sees their own items, nobody logged in sees the ownerless ones
            boolean keep = !spec.has("owner") || (user != null
                    ? str(user, "phoneNumber").equals(str(item, spec.get("owner").getAsString()))
                    : str(item, spec.get("owner").getAsString()) == null);
            for (Map.Entry<String, JsonElement> m : match.entrySet()) {
                String want = params.get(m.getKey());
                if (!keep || want == null || want.isEmpty() || want.equals("-1")) {
                    continue;
                }
                String field = m.getValue().getAsString();
                char how = field.charAt(0);
                boolean text = field.startsWith(">=") || field.startsWith("<=");
                String have = str(item, text ? field.substring(2)
                        : how == '~' || how == '>' || how == '<' || how == '@' ? field.substring(1) : field);
                if (have == null) {
                    keep = false;
                } else if (text) {
                    keep = how == '>' ? have.compareTo(want) >= 0 : have.compareTo(want) <= 0;
                } else if (how == '~') {
                    keep = have.contains(want);
                } else if (how == '@') {
                    keep = Arrays.asList(want.split(",")).contains(have);
                } else if (how == '>' || how == '<') {
                    double d = Double.parseDouble(have) - Double.parseDouble(want);
                    keep = how == '>' ? d > 0 : d < 0;
                } else {
                    keep = have.equals(want);
                }
            }
            if (keep) {
                hits.add(item);
            }
        }
        return hits;
    }

    private JsonObject copyParams(JsonObject spec, Map<String, String> params, JsonObject onto) {
        if (spec.has("fields")) {
            for (JsonElement f : spec.getAsJsonArray("fields")) {
                String[] k = f.getAsString().split("=", 2);
                String from = k[k.length - 1];
                if (params.containsKey(from)) {
                    onto.addProperty(k[0], params.get(from));
                }
            }
        } else {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (!COMMON.contains(p.getKey())) {
                    onto.addProperty(p.getKey(), p.getValue());
                }
            }
        }
        if (spec.has("set")) {
            for (Map.Entry<String, JsonElement> s : spec.getAsJsonObject("set").entrySet()) {
                onto.add(s.getKey(), s.getValue().deepCopy());
            }
        }
        return onto;
    }

    static JsonElement find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e;
            }
        }
        return null;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean flag(JsonObject o, String field) {
        return o.has(field) && o.get(field).getAsBoolean();
    }

    static String first(Map<String, String> params, String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    static int number(Map<String, String> params, int dflt, String... names) {
        String v = first(params, names);
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static JsonObject reply(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("msg", msg);
        return r;
    }

    static JsonObject ok(JsonElement response) {
        JsonObject r = reply("0000", "成功");
        r.add("response", response == null ? null : response.deepCopy());
        return r;
    }
}
