// Stand-in for the app's outside hosts: its backend (users, logins, SMS codes, VIP, prices, orders,
// usage counts, version), the textin recognition and conversion service, Baidu's plant and animal
// recognition and the stats pings. One loopback HTTP server, state in memory, for tests and the start command.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStub {
    /** Price options, read from this path relative to the working directory (the project root). */
    static final String PRICES_FILE = "stubs/server/vip_prices.json";
    private static final LocalDate FOREVER = LocalDate.of(2099, 12, 31);
    private static final int TRIAL_LIMIT = 3;
    private static final int VIP_DAY_LIMIT = 100;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Thrown by a route: its code and message go into the host's error envelope. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Route {
        Object answer(Map<String, String> query, byte[] body) throws Exception;
    }

    private static class User {
        int id, used, usedToday;
        String nickname, phone, openid;
        LocalDate vipUntil, usedDay;
    }

    private static class Order {
        int userId;
        JsonObject price;
        boolean paid;
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonArray prices;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Integer> devices = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> pings = new ArrayList<>();
    private final Random random = new Random();
    private volatile String releasedVersion = "1.0.4";

    private BackendStub() throws IOException {
        prices = JsonParser.parseString(Files.readString(Paths.get(PRICES_FILE))).getAsJsonArray();
        routes.put("v1/user/visitor", (q, b) -> visitor(json(b)));
        routes.put("v1/user/getsmscode", (q, b) -> sendSms(json(b)));
        routes.put("v1/user/userphonelogin", (q, b) -> phoneLogin(json(b)));
        routes.put("v1/user/wxlogin", (q, b) -> wxLogin(json(b)));
        routes.put("v1/user/mobileautologin", (q, b) -> oneKeyLogin(json(b)));
        routes.put("v1/user/getusertype", (q, b) -> userType(json(b)));
        routes.put("v1/user/checkversion", (q, b) -> version(json(b)));
        routes.put("v1/user/checkUserVip", (q, b) -> vipInfo(user(str(json(b), "user_id"))));
        routes.put("v1/pay/getconfig", (q, b) -> priceList());
        routes.put("v3/user/getConfig", (q, b) -> priceList());
        routes.put("v1/user/getmember", (q, b) -> discount());
        routes.put("v3/user/getwordsInfo", (q, b) -> obj(
                "protocol", obj("text", "《会员服务协议》", "href", "https://docs.example/hsm/vip_protocol.html", "select", 0),
                "text_info", obj("1", "无限次文档扫描", "2", "文字识别不限次数", "3", "PDF与Word互转", "4", "去水印、去手写")));
        routes.put("v1/alipay/createorder", (q, b) -> createOrder(json(b), true));
        routes.put("v1/wxpay/createorder", (q, b) -> createOrder(json(b), false));
        routes.put("v1/wxpay/paysucess", (q, b) -> payState(json(b), "trade_state", "SUCCESS", "NOTPAY"));
        routes.put("v1/alipay/paysucess", (q, b) -> payState(json(b), "trade_status", "TRADE_SUCCESS", "WAIT_BUYER_PAY"));
        routes.put("v1/user/saveUseRecord", (q, b) -> useRecord(user(str(json(b), "user_id"))));
        // textin paths start with /ai/, Baidu's with /rest/: each host has its own envelope
        routes.put("/ai/service/v2/recognize", (q, b) -> DocWork.recognize(b));
        routes.put("/ai/service/v1/crop_enhance_image", (q, b) -> obj("image_list", List.of(obj("image", ImageWork.cropEnhance(q, b)))));
        routes.put("/ai/service/v1/handwritten_erase", (q, b) -> obj("image", ImageWork.eraseInk(b)));
        routes.put("/ai/service/v1/image/watermark_remove", (q, b) -> obj("image", ImageWork.removeWatermark(b)));
        routes.put("/ai/service/v1/file-convert/pdf-to-word", (q, b) -> DocWork.pdfToWord(b));
        routes.put("/ai/service/v1/file-convert/word-to-pdf", (q, b) -> DocWork.wordToPdf(b));
        // Only the form body reaches classify and the query is dropped, so the access_token that
        // Baidu's image-classify API requires on the URL is never checked here; a missing or wrong
        // token gives no error_code.
        routes.put("/rest/2.0/image-classify/v1/plant", (q, b) -> ImageWork.classify(form(new String(b, StandardCharsets.UTF_8)), true));
        routes.put("/rest/2.0/image-classify/v1/animal", (q, b) -> ImageWork.classify(form(new String(b, StandardCharsets.UTF_8)), false));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static BackendStub start() throws IOException {
        BackendStub stub = new BackendStub();
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the user's open orders become paid, which makes the user VIP. Returns how many. */
    public synchronized int markOrdersPaid(int userId) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.userId == userId && !o.paid) {
                o.paid = true;
                addVip(users.get(userId), o.price.get("vip_days").getAsInt());
                n++;
            }
        }
        return n;
    }

    /** Test hook: the version released in the store; a newer one sent by the app is in review. */
    public void setReleasedVersion(String version) {
        releasedVersion = version;
    }

    /** The stats pings received, each as path?query (query decoded). */
    public synchronized List<String> pings() {
        return new ArrayList<>(pings);
    }

    /** The last SMS code made for the phone, as printed on the console. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.matches(".*/active/(in|huo|v)\\.php")) {
                synchronized (this) {
                    pings.add(q == null ? path : path + "?" + q);
                }
                ex.sendResponseHeaders(200, -1);
                return;
            }
            Map.Entry<String, Route> route = null;
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (path.endsWith(e.getKey())) route = e;
            }
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            char kind = route.getKey().startsWith("/ai/") ? 'T' : route.getKey().startsWith("/rest/") ? 'D' : 'B';
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Object data = null;
            int code = 200;
            String msg = "success";
            try {
                if (kind == 'B') {
                    synchronized (this) {
                        data = route.getValue().answer(query, body);
                    }
                } else {
                    data = route.getValue().answer(query, body);
                }
            } catch (Exception e) {
                code = e instanceof Fail ? ((Fail) e).code : 500;
                msg = e instanceof Fail ? e.getMessage() : "服务器内部错误: " + e;
            }
            JsonObject out = new JsonObject();
            if (kind == 'D' && code == 200) {
                out.addProperty("log_id", System.nanoTime());
            } else {
                out.addProperty(kind == 'D' ? "error_code" : "code", code);
                out.addProperty(kind == 'D' ? "error_msg" : kind == 'B' ? "msg" : "message", msg);
            }
            if (code == 200) out.add(kind == 'B' ? "data" : "result", GSON.toJsonTree(data));
            byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A JSON object from key, value pairs (values may be null). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static JsonObject json(byte[] body) throws Fail {
        try {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "请求格式错误");
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private User user(String id) throws Fail {
        User u = id == null || !id.matches("\\d{1,9}") ? null : users.get(Integer.parseInt(id));
        if (u == null) throw new Fail(401, "用户不存在");
        return u;
    }

    /** The device key: androdid, else oaid; null if neither is sent. */
    private static String deviceKey(JsonObject req) {
        String key = str(req, "androdid");
        if (key == null || key.isEmpty()) key = str(req, "oaid");
        return key == null || key.isEmpty() ? null : key;
    }

    private Object visitor(JsonObject req) {
        String key = deviceKey(req);
        User u = key == null || !devices.containsKey(key) ? null : users.get(devices.get(key));
        if (u == null) {
            u = new User();
            u.id = users.size() + 1;
            users.put(u.id, u);
            if (key != null) devices.put(key, u.id);
        }
        return obj("user_info", obj("id", u.id, "nickname", u.nickname, "phone", u.phone, "openid", u.openid));
    }

    private Object sendSms(JsonObject req) throws Fail {
        String phone = str(req, "phone_num");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        Long sent = smsTimes.get(phone);
        if (sent != null && System.currentTimeMillis() - sent < 60_000) throw new Fail(100, "验证码已发送，请稍后再试");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        System.out.println("[backend stub] SMS code for " + phone + ": " + code);
        return obj();
    }

    private Object phoneLogin(JsonObject req) throws Fail {
        User u = user(str(req, "user_id"));
        String phone = str(req, "phone_num"), code = smsCodes.get(phone);
        if (code == null || !code.equals(str(req, "sms_code"))) throw new Fail(400, "验证码错误");
        if (System.currentTimeMillis() - smsTimes.get(phone) > 5 * 60_000) throw new Fail(400, "验证码已过期，请重新获取");
        smsCodes.remove(phone);
        u.phone = phone;
        return obj();
    }

    /** What follows the prefix in the Base64 token, or null. */
    private static String decode(String token, String prefix) {
        try {
            String s = new String(Base64.getDecoder().decode(token.trim()), StandardCharsets.UTF_8);
            return s.startsWith(prefix) && s.length() > prefix.length() ? s.substring(prefix.length()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object wxLogin(JsonObject req) throws Fail {
        User u = user(str(req, "user_id"));
        String account = decode(String.valueOf(str(req, "wx_code")), "wx:");
        if (account == null) throw new Fail(400, "微信授权失败，请重试");
        u.openid = "o" + UUID.nameUUIDFromBytes(("wx:" + account).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        u.nickname = "微信用户" + u.openid.substring(1, 5).toUpperCase();
        return obj();
    }

    private Object oneKeyLogin(JsonObject req) throws Fail {
        User u = user(str(req, "user_id"));
        String phone = decode(String.valueOf(str(req, "qiniu_token")), "qlogin:");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "一键登录失败，请使用其他方式登录");
        u.phone = phone;
        return obj();
    }

    private Object userType(JsonObject req) throws Fail {
        String key = deviceKey(req);
        if (key == null || !devices.containsKey(key)) throw new Fail(401, "用户不存在");
        User u = users.get(devices.get(key));
        return obj("user_type", u.phone != null || u.openid != null ? 1 : 0);
    }

    private static boolean isVip(User u) {
        return u.vipUntil != null && !u.vipUntil.isBefore(LocalDate.now());
    }

    private Object vipInfo(User u) {
        return obj("is_vip", isVip(u), "vip_date", u.vipUntil == null ? "" : u.vipUntil.toString());
    }

    /** Extends the user's VIP by days from today or from its current end; days below 0: for ever. */
    private static void addVip(User u, int days) {
        LocalDate end = (isVip(u) ? u.vipUntil : LocalDate.now()).plusDays(days);
        u.vipUntil = days < 0 || end.isAfter(FOREVER) ? FOREVER : end;
    }

    /** Compares dotted versions number by number: below 0 if a is older than b. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private Object version(JsonObject req) throws Fail {
        String sent = str(req, "version"), released = releasedVersion;
        return obj("currVersion", released, "package", str(req, "packageName"),
                "status", compareVersions(sent, released) > 0 ? 1 : 0, "qq", "800800800",
                "download_url", "https://download.example/hsm/hsm-" + released + ".apk", "city_price", false);
    }

    private Object priceList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : prices) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("vip_days");
            list.add(o);
        }
        return list;
    }

    private Object discount() {
        String forever = "";
        for (JsonElement e : prices) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("vip_days").getAsInt() < 0 && !"sjyj".equals(str(o, "code"))) forever = str(o, "money");
        }
        return obj("left1_desc", "限时优惠", "left2_desc", "永久会员仅需" + forever + "元", "right1_desc", "¥" + forever,
                "end_time", System.currentTimeMillis() / 1000 + 30 * 60);
    }

    private Object createOrder(JsonObject req, boolean alipay) throws Fail {
        User u = user(str(req, "user_id"));
        Order o = new Order();
        for (JsonElement e : prices) {
            if (e.getAsJsonObject().get("code").getAsString().equals(str(req, "code"))) o.price = e.getAsJsonObject();
        }
        if (o.price == null) throw new Fail(400, "商品不存在");
        o.userId = u.id;
        String num = "HSM" + System.currentTimeMillis() + (orders.size() + 1), money = str(o.price, "money");
        orders.put(num, o);
        String sign = UUID.nameUUIDFromBytes((num + money).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        if (alipay) {
            return obj("body", "app_id=2021000000000001&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + num
                    + "&total_amount=" + money + "&subject=" + str(o.price, "desc"), "order_num", num, "sign_num", sign,
                    "buy_app_id", "2021000000000001");
        }
        return obj("appId", "wx0000000000000001", "partnerId", "1600000001", "prepayId", "wx" + num,
                "nonceStr", UUID.randomUUID().toString().replace("-", ""), "packageValue", "Sign=WXPay",
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", sign.toUpperCase(), "order_num", num);
    }

    private Object payState(JsonObject req, String key, String paid, String unpaid) throws Fail {
        User u = user(str(req, "user_id"));
        Order o = orders.get(str(req, "order_num"));
        if (o == null || o.userId != u.id) throw new Fail(400, "订单不存在");
        return obj(key, o.paid ? paid : unpaid);
    }

    /** Counts one use; VIP users get a daily allowance, others a trial allowance in all. */
    private Object useRecord(User u) {
        LocalDate today = LocalDate.now();
        if (!today.equals(u.usedDay)) {
            u.usedDay = today;
            u.usedToday = 0;
        }
        u.used++;
        u.usedToday++;
        boolean vip = isVip(u);
        return obj("used_counts", vip ? u.usedToday : u.used, "valid_counts", vip ? VIP_DAY_LIMIT : TRIAL_LIMIT);
    }
}
