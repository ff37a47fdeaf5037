// Stand-in for the app's API server (GAPS 5.1): an in-process HTTP server on 127.0.0.1 answering the
// endpoints the screens call from the state in Store. Replies are {ret, msg, ...} with ret "0" on
// success and "-1" with msg on error; lists carry total and data. The cookie app_session, set on
// login and confirmed sign-up and ended by logout, names the user. Stub-only paths: /stub/sms,
// /stub/upload, /stub/files/<key>.
package stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class ApiServer {
    private static HttpServer server;
    private static final Random RANDOM = new Random();

    /** Starts once on 127.0.0.1; returns the base URL http://api.cydalin.cn:port (the test JVM's hosts file maps it). */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ApiServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            Store.base = "http://api.cydalin.cn:" + server.getAddress().getPort();
            Store.get().reset();
        }
        return Store.base;
    }

    /** One request: its parameters (query and body), uploaded files, session user and reply cookie. */
    static final class Req {
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        String path, session, setCookie;
        Account me;

        String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String p(String key, String def) {
            String v = p(key);
            return v == null || v.isEmpty() ? def : v;
        }

        /** Values of a list parameter, sent as key, key[] or key[i]. */
        List<String> list(String key) {
            List<String> out = new ArrayList<String>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (e.getKey().equals(key) || e.getKey().startsWith(key + "[")) {
                    out.addAll(e.getValue());
                }
            }
            return out;
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
        }
    }

    /** Ends a request with a reply that is not ret "0". */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            String uri = ex.getRequestURI().getRawPath();
            r.path = URLDecoder.decode(uri, "UTF-8");
            parseForm(r, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                parseForm(r, new String(body, StandardCharsets.UTF_8));
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    if (c.trim().startsWith("app_session=")) {
                        r.session = c.trim().substring("app_session=".length());
                    }
                }
            }
            if (r.path.startsWith("/stub/files/")) {
                byte[] data;
                synchronized (Store.get()) {
                    data = Store.get().files.get(r.path.substring("/stub/files/".length()));
                }
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "image/jpeg");
                return;
            }
            Object reply;
            Store s = Store.get();
            synchronized (s) {
                r.me = r.session == null ? null : s.accountByUserId(String.valueOf(s.sessions.get(r.session)));
                try {
                    reply = route(s, r);
                } catch (Fail f) {
                    reply = err(f.getMessage());
                }
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            }
            if (reply == null) {
                send(ex, 404, JSON.toJSONBytes(err("no such path " + r.path)), "application/json; charset=utf-8");
            } else {
                send(ex, 200, JSON.toJSONBytes(reply), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void parseForm(Req r, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                r.add(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(Req r, byte[] body, String boundary) {
        // ISO-8859-1 keeps one char per byte, so file bytes survive the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                r.files.put(name, bytes);
            } else {
                r.add(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- replies

    static JSONObject ok(String msg) {
        return new JSONObject(true).fluentPut("ret", "0").fluentPut("msg", msg);
    }

    static JSONObject err(String msg) {
        return new JSONObject(true).fluentPut("ret", "-1").fluentPut("msg", msg);
    }

    /** One page (1-based) of the items, with the total. */
    static JSONObject page(List<?> items, String page, String size) {
        int p = Math.max(1, Integer.parseInt(page == null ? "1" : page));
        int n = Integer.parseInt(size == null ? "10" : size);
        List<Object> data = new ArrayList<Object>();
        for (int i = (p - 1) * n; i < Math.min(items.size(), p * n); i++) {
            data.add(items.get(i));
        }
        return ok("").fluentPut("total", items.size()).fluentPut("data", data);
    }

    static Account me(Req r) {
        if (r.me == null) {
            throw new Fail("请先登录");
        }
        return r.me;
    }

    static String code(Store s, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.smsCodes.put(mobile, code);
        System.out.println("[api stub] SMS to " + mobile + ": " + code);
        return code;
    }

    static void checkCode(Store s, String mobile, String code) {
        if (code == null || !code.equals(s.smsCodes.get(mobile))) {
            throw new Fail("验证码错误");
        }
        s.smsCodes.remove(mobile);
    }

    static JSONObject login(Store s, Req r, Account a, String msg) {
        String session = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(session, a.userId);
        r.setCookie = "app_session=" + session + "; Domain=cydalin.cn; Path=/";
        return ok(msg).fluentPut("is_guide", String.valueOf(a.guide)).fluentPut("cydalin_sn", a.sn)
                .fluentPut("login_token", a.loginToken).fluentPut("user_id", a.userId);
    }

    static List<JSONObject> all(JSONArray list) {
        return list.toJavaList(JSONObject.class);
    }

    static void newestFirst(List<JSONObject> list, String key) {
        list.sort(Comparator.comparing((JSONObject o) -> o.getString(key)).reversed());
    }

    static JSONObject user(Account a) {
        return new JSONObject(true).fluentPut("user_id", a.userId).fluentPut("cydalin_sn", a.sn)
                .fluentPut("first_name", a.firstName).fluentPut("profile_pic", a.picture).fluentPut("mobile", a.phone)
                .fluentPut("introduce", a.introduce).fluentPut("work", a.work).fluentPut("language", a.language)
                .fluentPut("age", a.age).fluentPut("gender", a.gender).fluentPut("verified_mobile", a.verifiedMobile);
    }

    static JSONObject city(JSONObject c) {
        return new JSONObject(true).fluentPut("formatted_address", c.getString("locality") + ", " + c.getString("adm_area") + ", " + c.getString("country"))
                .fluentPut("location", c.getString("latitude") + "," + c.getString("longitude"))
                .fluentPut("country", c.getString("country")).fluentPut("adm_area", c.getString("adm_area"))
                .fluentPut("locality", c.getString("locality"));
    }

    static String timeText(String time) {
        try {
            long ago = (System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 60000;
            return ago < 1 ? "刚刚" : ago < 60 ? ago + "分钟前" : ago < 1440 ? ago / 60 + "小时前" : ago / 1440 + "天前";
        } catch (Exception e) {
            return time;
        }
    }

    static JSONObject product(Store s, JSONObject p, Account viewer) {
        Account owner = s.accountByUserId(p.getString("user_id"));
        JSONArray likes = p.getJSONArray("likes");
        return new JSONObject(true).fluentPut("id", p.getString("id")).fluentPut("user_id", owner.userId)
                .fluentPut("cydalin_sn", owner.sn).fluentPut("profile_pic", owner.picture)
                .fluentPut("profile_info", user(owner)).fluentPut("title", p.getString("title"))
                .fluentPut("content", p.getString("trip_introduce")).fluentPut("trip_introduce", p.getString("trip_introduce"))
                .fluentPut("place", p.getString("place")).fluentPut("price", p.getString("price"))
                .fluentPut("price_show", "￥" + p.getString("price") + "/人").fluentPut("cover_img", p.getString("cover_img"))
                .fluentPut("images", p.getJSONArray("images")).fluentPut("pics", p.getJSONArray("images"))
                .fluentPut("appraisal_count", String.valueOf(likes.size()))
                .fluentPut("appraisal_status", String.valueOf(viewer != null && likes.contains(viewer.userId)))
                .fluentPut("comment_count", String.valueOf(p.getJSONArray("comments").size()))
                .fluentPut("status", p.getString("status")).fluentPut("create_time", payTime(p))
                .fluentPut("people_num_least", p.getString("people_num_least"))
                .fluentPut("people_num_most", p.getString("people_num_most"))
                .fluentPut("suitable_group", p.getString("suitable_group"))
                .fluentPut("suitable_season", p.getString("suitable_season"))
                .fluentPut("suggest_duration", p.getString("days") + "天");
    }

    static JSONObject review(Store s, JSONObject rv) {
        Account t = s.accountByUserId(rv.getString("user_id"));
        return new JSONObject(true).fluentPut("id", rv.getString("id")).fluentPut("user_id", t.userId)
                .fluentPut("guide_id", rv.getString("guide")).fluentPut("rate", rv.getString("rate"))
                .fluentPut("comment", rv.getString("comment")).fluentPut("create_time", payTime(rv))
                .fluentPut("person", rv.getString("person")).fluentPut("duration", rv.getString("duration"))
                .fluentPut("first_name", t.firstName).fluentPut("cydalin_sn", t.sn).fluentPut("profile_pic", t.picture)
                .fluentPut("basic_verified", t.verifiedMobile).fluentPut("profile_info", user(t));
    }

    /** Order row of a request this guide accepted. */
    static JSONObject requestOrder(Store s, JSONObject req, JSONObject accept, Account guide) {
        Account t = s.accountByUserId(req.getString("user_id"));
        JSONObject q = quotation(s, req.getString("order_sn"), guide);
        String total = q != null ? q.getString("price") : req.getString("budget");
        int status = req.getIntValue("status");
        return new JSONObject(true).fluentPut("id", req.getString("order_sn").substring(1))
                .fluentPut("order_sn", req.getString("order_sn")).fluentPut("status", req.getString("status"))
                .fluentPut("status_text", status >= 29 ? "已交易" : "已抢单")
                .fluentPut("service_range", req.getJSONObject("place").getString("locality"))
                .fluentPut("place", req.getJSONObject("place").toJSONString())
                .fluentPut("start_time", req.getString("service_start_time"))
                .fluentPut("service_start_time", req.getString("service_start_time"))
                .fluentPut("create_time", payTime(accept)).fluentPut("person", req.getString("person"))
                .fluentPut("duration", req.getString("duration")).fluentPut("price", req.getString("budget"))
                .fluentPut("total", total).fluentPut("product_id", accept.getString("reference_id"))
                .fluentPut("user_id", t.userId).fluentPut("first_name", t.firstName).fluentPut("mobile", t.phone)
                .fluentPut("profile_pic", t.picture).fluentPut("traveller", user(t).toJSONString())
                .fluentPut("guide", user(guide).toJSONString())
                .fluentPut("response", new JSONObject().fluentPut("total", total).toJSONString()).fluentPut("btns", "{}");
    }

    /** Order row of a product order. */
    static JSONObject productOrder(Store s, JSONObject o, Account guide) {
        Account t = s.accountByUserId(o.getString("user_id"));
        JSONObject p = Store.find(s.products, "id", o.getString("product_id"));
        // the texts of HomeActivity's REQ_STATE_PAY_OK (3) and REQ_STATE_INSURANCE_SUM_OK (4); before 3 unpaid
        int status = o.getIntValue("status");
        return new JSONObject(true).fluentPut("id", o.getString("id")).fluentPut("order_sn", "PO" + o.getString("id"))
                .fluentPut("pro_order_sn", "PO" + o.getString("id")).fluentPut("status", o.getString("status"))
                .fluentPut("status_text", status == 3 ? "已支付" : status == 4 ? "已投保" : "未支付").fluentPut("service_range", p.getString("place"))
                .fluentPut("start_time", o.getString("start_time")).fluentPut("service_start_time", o.getString("start_time"))
                .fluentPut("create_time", payTime(o)).fluentPut("pay_time", payTime(o))
                .fluentPut("person", o.getString("person")).fluentPut("price", p.getString("price"))
                .fluentPut("total", o.getString("total")).fluentPut("product_id", p.getString("id"))
                .fluentPut("user_id", t.userId).fluentPut("first_name", t.firstName).fluentPut("mobile", t.phone)
                .fluentPut("profile_pic", t.picture).fluentPut("traveller", user(t).toJSONString())
                .fluentPut("guide", user(guide).toJSONString()).fluentPut("btns", "{}");
    }

    static String payTime(JSONObject o) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.getString("create_time")).getTime() / 1000);
        } catch (Exception e) {
            return "";
        }
    }

    static JSONObject quotation(Store s, String orderSn, Account guide) {
        for (JSONObject q : all(s.quotations)) {
            if (q.getString("order_sn").equals(orderSn) && q.getString("guide").equals(guide.userId)) {
                return q;
            }
        }
        return null;
    }

    static JSONObject ownProduct(Store s, Req r, String id) {
        JSONObject p = Store.find(s.products, "id", id);
        if (p == null || "-1".equals(p.getString("status"))) {
            throw new Fail("行程不存在");
        }
        if (!p.getString("user_id").equals(me(r).userId)) {
            throw new Fail("这不是您的行程");
        }
        return p;
    }

    static List<JSONObject> productsOf(Store s, String userId, boolean onlineOnly) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : all(s.products)) {
            String status = p.getString("status");
            if (p.getString("user_id").equals(userId) && !"-1".equals(status) && (!onlineOnly || "1".equals(status))) {
                out.add(p);
            }
        }
        newestFirst(out, "create_time");
        return out;
    }

    static JSONObject friendBean(Account a) {
        JSONObject b = new JSONObject(true).fluentPut("id", a.userId).fluentPut("full_name", a.firstName)
                .fluentPut("friend_name", a.firstName).fluentPut("cydalin_sn", a.sn).fluentPut("friend_cydalin_sn", a.sn)
                .fluentPut("profile_pic", a.picture);
        if (a.serviceRange != null && a.serviceRange.startsWith("[{")) {
            JSONObject c = JSON.parseArray(a.serviceRange).getJSONObject(0);
            b.fluentPut("locality", c.getString("locality")).fluentPut("adm_area", c.getString("adm_area"))
                    .fluentPut("country", c.getString("country"));
        }
        return b;
    }

    static void befriend(Store s, Account a, Account b) {
        if (a.userId.equals(b.userId)) {
            throw new Fail("不能添加自己为好友");
        }
        if (s.areFriends(a.userId, b.userId)) {
            throw new Fail("你们已经是好友了");
        }
        s.friendships.add(Store.pairKey(a.userId, b.userId));
    }

    static Account bySn(Store s, String sn) {
        Account a = s.accountBySn(sn);
        if (a == null) {
            throw new Fail("用户不存在");
        }
        return a;
    }

    static String stock(JSONObject p) {
        JSONArray out = new JSONArray();
        for (JSONObject d : all(p.getJSONArray("stock"))) {
            out.add(new JSONObject(true).fluentPut("date", d.getString("date")).fluentPut("stock", d.getIntValue("stock"))
                    .fluentPut("sale_num", d.getString("sale_num")));
        }
        return out.toJSONString();
    }

    // ---------------------------------------------------------------- endpoints

    private static Object route(Store s, Req r) {
        String path = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        String tail = null;
        for (String prefix : new String[] {"/request/request_detail/", "/request/get_quotation/"}) {
            if (path.startsWith(prefix)) {
                tail = path.substring(prefix.length());
                path = prefix.substring(0, prefix.length() - 1);
            }
        }
        String mobile = r.p("mobile");
        switch (path) {
        case "/stub/sms":
            return new JSONObject().fluentPut("code", s.smsCodes.get(mobile));
        case "/stub/upload": {
            String key = r.p("key");
            if (key == null || !key.equals(s.uploadTokens.get(r.p("token"))) || !r.files.containsKey("file")) {
                return err("上传凭证无效");
            }
            s.files.put(key, r.files.get("file"));
            return ok("").fluentPut("key", key);
        }
        case "/oauth2/token": {
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.add(token);
            return ok("").fluentPut("access_token", token).fluentPut("expires_in", 7200);
        }

        // ---- account
        case "/account/login": {
            if ("is_code".equals(r.p("status"))) {
                if (s.accountByName(mobile) == null) {
                    return err("该手机号未注册");
                }
                code(s, mobile);
                return ok("验证码已发送");
            }
            // The client fetches its access token before each login.
            if (!s.tokens.contains(r.p("access_token", ""))) {
                return err("access_token无效");
            }
            String signup = r.p("signup", "");
            if (signup.equals("sn_login")) {
                Account a = s.accountBySn(r.p("cydalin_sn"));
                if (a == null || !a.loginToken.equals(r.p("login_token"))) {
                    return err("登录已失效，请重新登录");
                }
                return login(s, r, a, "登录成功");
            }
            Account a = s.accountByName(r.p("email"));
            if (signup.equals("dynamic_login")) {
                if (a == null) {
                    return err("该手机号未注册");
                }
                checkCode(s, a.phone, r.p("password"));
                return login(s, r, a, "登录成功");
            }
            if (a == null || !a.password.equals(r.p("password"))) {
                return err("用户名或密码错误");
            }
            return login(s, r, a, "登录成功");
        }
        case "/account/signup": {
            if (s.accountByName(mobile) != null) {
                return err("该手机号已注册");
            }
            if ("is_code".equals(r.p("status"))) {
                code(s, mobile);
                return ok("验证码已发送");
            }
            // The code sent by SMS is the new account's password.
            checkCode(s, mobile, r.p("code"));
            int sn = 20000;
            for (Account a : s.accounts) {
                sn = Math.max(sn, Integer.parseInt(a.sn) + 1);
            }
            Account a = new Account();
            a.sn = String.valueOf(sn);
            a.userId = "u" + sn;
            a.loginToken = "lt" + sn;
            a.firstName = r.p("firstname");
            a.phone = mobile;
            a.password = r.p("code");
            a.gender = a.introduce = a.work = a.age = a.serviceRange = a.picture = "";
            a.language = "中文";
            a.verifiedMobile = "true";
            a.offlineVerified = a.isAccept = a.reviewScore = "0";
            s.accounts.add(a);
            return login(s, r, a, "注册成功");
        }
        case "/account/forgotten": {
            Account a = s.accountByName(mobile);
            if (a == null) {
                return err("该手机号未注册");
            }
            if ("is_code".equals(r.p("status"))) {
                code(s, mobile);
                return ok("验证码已发送");
            }
            checkCode(s, mobile, r.p("code"));
            String pw = r.p("new-password", "");
            if (pw.isEmpty() || !pw.equals(r.p("retype-password"))) {
                return err("两次输入密码不一致");
            }
            a.password = pw;
            return ok("密码重置成功");
        }
        case "/account/logout":
            s.sessions.remove(String.valueOf(r.session));
            r.setCookie = "app_session=; Domain=cydalin.cn; Path=/; Max-Age=0";
            return ok("已退出登录");
        case "/users/show": {
            Account a = r.p("sn", "").isEmpty() ? me(r) : bySn(s, r.p("sn"));
            JSONObject all = ok("").fluentPut("cydalin_sn", a.sn).fluentPut("user_id", a.userId)
                    .fluentPut("firstname", a.firstName).fluentPut("picture", a.picture).fluentPut("is_guide", a.guide)
                    .fluentPut("gender", a.gender).fluentPut("introduce", a.introduce);
            if (r.p("fields") == null) {
                return all;
            }
            JSONObject out = ok("");
            for (String f : r.p("fields").split(",")) {
                if (all.containsKey(f.trim())) {
                    out.put(f.trim(), all.get(f.trim()));
                }
            }
            return out;
        }
        case "/account/profile-picture": {
            Account a = me(r);
            if (!r.files.containsKey("pic")) {
                return err("请选择头像");
            }
            String key = "avatar/" + a.sn + "_" + s.newId() + ".jpg";
            s.files.put(key, r.files.get("pic"));
            a.picture = Store.base + "/stub/files/" + key;
            return ok("修改头像成功").fluentPut("picture", a.picture);
        }
        case "/account/update-basic-profile": {
            Account a = me(r);
            if (r.p("first_name", "").trim().isEmpty()) {
                return err("名字不能为空");
            }
            a.firstName = r.p("first_name").trim();
            a.gender = "f".equals(r.p("gender")) ? "female" : "male";
            a.introduce = r.p("description", "");
            return ok("修改成功");
        }
        case "/users/user_index": {
            Account a = bySn(s, r.p("usn"));
            List<JSONObject> products = productsOf(s, a.userId, true);
            List<JSONObject> reviews = new ArrayList<JSONObject>();
            for (JSONObject rv : all(s.reviews)) {
                if (rv.getString("guide").equals(a.userId)) {
                    reviews.add(review(s, rv));
                }
            }
            newestFirst(reviews, "create_time");
            boolean phone = "true".equals(a.verifiedMobile);
            boolean offline = "1".equals(a.offlineVerified);
            JSONObject out = ok("").fluentPut("cydalin_sn", Integer.parseInt(a.sn)).fluentPut("is_guide", String.valueOf(a.guide))
                    .fluentPut("user", user(a)).fluentPut("verified_count", String.valueOf((phone ? 1 : 0) + (offline ? 1 : 0)))
                    .fluentPut("offline_id_verifid", a.offlineVerified)
                    .fluentPut("focused", String.valueOf(r.me != null && s.areFriends(r.me.userId, a.userId)))
                    .fluentPut("tourism_product_total", String.valueOf(products.size()))
                    .fluentPut("reviews", reviews).fluentPut("review_total", String.valueOf(reviews.size()));
            out.put("guide_info", !a.guide ? Boolean.FALSE : new JSONObject(true).fluentPut("first_name", a.firstName)
                    .fluentPut("review_score", a.reviewScore).fluentPut("service_range_json", a.serviceRange));
            if (!products.isEmpty()) {
                out.put("tourism_product", product(s, products.get(0), r.me));
            }
            return out;
        }
        case "/account/update-language": {
            List<String> langs = r.list("language");
            if (langs.isEmpty()) {
                return err("请选择语言");
            }
            me(r).language = String.join("|", langs);
            return ok("更新语言成功");
        }
        case "/account/update-service-area": {
            String range = r.p("service_range", "");
            JSON.parseArray(range);
            me(r).serviceRange = range;
            return ok("更新地点成功");
        }
        case "/account/change-is-accept": {
            Account a = me(r);
            if (!a.guide) {
                return err("您还不是达人");
            }
            a.isAccept = "1".equals(r.p("is_accept")) ? "1" : "0";
            return ok("1".equals(a.isAccept) ? "开始接单" : "停止接单").fluentPut("is_accept", a.isAccept);
        }
        case "/account/get-guide-is-accept":
            return ok("").fluentPut("is_accept", me(r).isAccept);
        case "/account/update-guide-location": {
            Account a = me(r);
            a.latitude = r.p("latitude");
            a.longitude = r.p("longitude");
            return ok("");
        }

        // ---- common
        case "/common/language_list":
            return ok("").fluentPut("data", s.languages);
        case "/common/destination_cities": {
            JSONArray data = new JSONArray();
            for (JSONObject c : stub.sdk.Cities.all()) {
                JSONObject hot = new JSONObject(true);
                for (String k : new String[] {"id", "chinese_name", "chinese_name_short", "latitude", "longitude", "country",
                        "adm_area", "locality"}) {
                    hot.put(k, c.getString(k));
                }
                data.add(hot);
            }
            return ok("").fluentPut("data", data);
        }
        case "/common/map_query": {
            JSONArray data = new JSONArray();
            for (JSONObject c : stub.sdk.Cities.byName(r.p("address"))) {
                data.add(city(c));
            }
            return data.isEmpty() ? err("没有找到“" + r.p("address", "") + "”") : ok("").fluentPut("data", data);
        }
        case "/common/city_locale": {
            String locality = r.p("address", "").split("\\|")[0];
            for (JSONObject c : stub.sdk.Cities.all()) {
                if (locality.equalsIgnoreCase(c.getString("locality")) || locality.equalsIgnoreCase(c.getString("chinese_name_short"))) {
                    JSONArray data = new JSONArray();
                    for (String k : new String[] {"locality", "adm_area", "country"}) {
                        data.add(new JSONObject(true).fluentPut("formatted_address", c.getString(k)).fluentPut("label", c.getString(k)));
                    }
                    return ok("").fluentPut("data", data);
                }
            }
            return err("没有找到城市“" + locality + "”");
        }

        // ---- requests and orders
        case "/request/request_list": {
            Account g = me(r);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject q : all(s.requests)) {
                Account t = s.accountByUserId(q.getString("user_id"));
                JSONObject row = new JSONObject(true);
                for (String k : new String[] {"order_sn", "user_id", "status", "budget", "person", "duration",
                        "service_start_time", "interests", "message", "create_time"}) {
                    row.put(k, q.getString(k));
                }
                row.fluentPut("traveller", user(t).toJSONString()).fluentPut("time_text", timeText(q.getString("create_time")))
                        .fluentPut("is_accepted", String.valueOf(acceptOf(s, q.getString("order_sn"), g) != null));
                rows.add(row);
            }
            newestFirst(rows, "create_time");
            return page(rows, r.p("page"), "10");
        }
        case "/request/accept": {
            Account g = me(r);
            JSONObject q = Store.find(s.requests, "order_sn", r.p("order_sn"));
            if (q == null) {
                return err("需求不存在");
            }
            if (q.getIntValue("status") >= 29) {
                return err("该需求已经交易");
            }
            if (acceptOf(s, q.getString("order_sn"), g) != null) {
                return err("您已经抢过这个单了");
            }
            s.accepts.add(new JSONObject(true).fluentPut("order_sn", q.getString("order_sn")).fluentPut("guide", g.userId)
                    .fluentPut("content", r.p("content", "")).fluentPut("reference_id", r.p("reference_id", ""))
                    .fluentPut("create_time", Store.time(System.currentTimeMillis())));
            return ok("抢单成功");
        }
        case "/request/myservice": {
            Account g = me(r);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject a : all(s.accepts)) {
                if (a.getString("guide").equals(g.userId)) {
                    rows.add(requestOrder(s, Store.find(s.requests, "order_sn", a.getString("order_sn")), a, g));
                }
            }
            newestFirst(rows, "create_time");
            return page(rows, r.p("page"), "10");
        }
        case "/tourism_product/guide_order_list": {
            Account g = me(r);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject o : all(s.orders)) {
                if (Store.find(s.products, "id", o.getString("product_id")).getString("user_id").equals(g.userId)) {
                    rows.add(productOrder(s, o, g));
                }
            }
            newestFirst(rows, "create_time");
            return page(rows, r.p("page"), "10");
        }
        case "/tourism_product/guide_order_list_v2": {
            // One row per trip and start date, holding that departure's orders.
            Account g = me(r);
            Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
            for (JSONObject o : all(s.orders)) {
                JSONObject p = Store.find(s.products, "id", o.getString("product_id"));
                if (!p.getString("user_id").equals(g.userId)) {
                    continue;
                }
                JSONObject row = groups.computeIfAbsent(p.getString("id") + "@" + o.getString("start_time"),
                        k -> new JSONObject(true).fluentPut("id", o.getString("id")).fluentPut("title", p.getString("title"))
                                .fluentPut("price", p.getString("price")).fluentPut("person", "0")
                                .fluentPut("product_id", p.getString("id")).fluentPut("start_time", o.getString("start_time"))
                                .fluentPut("orders", new JSONArray()));
                row.put("person", String.valueOf(row.getIntValue("person") + o.getIntValue("person")));
                row.put("is_all", row.getIntValue("person") >= p.getIntValue("people_num_least") ? "1" : "0");
                Account t = s.accountByUserId(o.getString("user_id"));
                row.getJSONArray("orders").add(new JSONObject(true).fluentPut("id", o.getString("id"))
                        .fluentPut("duration", o.getString("person")).fluentPut("user_id", t.userId)
                        .fluentPut("product_id", p.getString("id")).fluentPut("pay_time", payTime(o))
                        .fluentPut("traveller", new JSONObject(true).fluentPut("first_name", t.firstName)
                                .fluentPut("mobile", t.phone).fluentPut("mobile_prefix", "+86").fluentPut("cydalin_sn", t.sn)));
            }
            List<JSONObject> rows = new ArrayList<JSONObject>(groups.values());
            newestFirst(rows, "start_time");
            return page(rows, r.p("page"), "10");
        }
        case "/request/request_detail": {
            JSONObject q = Store.find(s.requests, "order_sn", tail);
            return ok("").fluentPut("request", q == null ? "false" : q);
        }
        case "/request/get_quotation": {
            JSONObject q = quotation(s, tail, me(r));
            return ok("").fluentPut("data", q == null ? "false" : q);
        }
        case "/request/quotation": {
            Account g = me(r);
            if (Store.find(s.requests, "order_sn", r.p("order_sn")) == null) {
                return err("需求不存在");
            }
            JSONObject q = quotation(s, r.p("order_sn"), g);
            if (q == null) {
                q = new JSONObject(true).fluentPut("id", s.newId()).fluentPut("order_sn", r.p("order_sn")).fluentPut("guide", g.userId);
                s.quotations.add(q);
            }
            q.fluentPut("price", r.p("price")).fluentPut("product_detail", r.p("product_detail")).fluentPut("readme", r.p("readme"));
            return ok("报价成功").fluentPut("id", q.getString("id"));
        }

        // ---- trips
        case "/tourism_products/get_tourism_product_by_user": {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject p : productsOf(s, bySn(s, r.p("user_sn")).userId, true)) {
                JSONObject row = new JSONObject(true);
                for (String k : new String[] {"id", "cover_img", "title", "place", "trip_introduce", "price"}) {
                    row.put(k, p.getString(k));
                }
                rows.add(row.fluentPut("currency", "CNY").fluentPut("curr_show", "￥" + p.getString("price") + "/人"));
            }
            return page(rows, r.p("current_page"), r.p("page_size"));
        }
        case "/tourism_products/tourism_product_list_by_self": {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject p : productsOf(s, me(r).userId, false)) {
                int sold = 0;
                for (JSONObject o : all(s.orders)) {
                    sold += o.getString("product_id").equals(p.getString("id")) ? o.getIntValue("person") : 0;
                }
                JSONObject row = new JSONObject(true);
                for (String k : new String[] {"id", "product_sn", "status", "title", "price", "click_count", "audit_result"}) {
                    row.put(k, p.getString(k));
                }
                rows.add(row.fluentPut("comment_count", String.valueOf(p.getJSONArray("comments").size()))
                        .fluentPut("order_count", String.valueOf(sold)));
            }
            return page(rows, r.p("current_page"), r.p("page_size"));
        }
        case "/tourism_product/get_all_tourism_product_by_user": {
            Account a = r.p("usn", "").isEmpty() ? me(r) : bySn(s, r.p("usn"));
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject p : productsOf(s, a.userId, false)) {
                rows.add(product(s, p, r.me));
            }
            return page(rows, r.p("current_page"), r.p("page_size"));
        }
        case "/tourism_products/get_products_from_friends": {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (String friend : s.friendIds(me(r).userId)) {
                for (JSONObject p : productsOf(s, friend, true)) {
                    rows.add(product(s, p, r.me));
                }
            }
            newestFirst(rows, "create_time");
            return page(rows, r.p("current_page"), r.p("page_size"));
        }
        case "/tourism_products/appraisal_toggle": {
            Account a = me(r);
            JSONObject p = Store.find(s.products, "id", r.p("product_id"));
            if (p == null) {
                return err("行程不存在");
            }
            JSONArray likes = p.getJSONArray("likes");
            if (!likes.remove(a.userId)) {
                likes.add(a.userId);
            }
            return ok("").fluentPut("total", String.valueOf(likes.size()))
                    .fluentPut("appraisal_status", String.valueOf(likes.contains(a.userId)));
        }
        case "/tourism_products/tourism_product_detail": {
            JSONObject p = Store.find(s.products, "id", r.p("product_id"));
            if (p == null || "-1".equals(p.getString("status"))) {
                return err("行程不存在");
            }
            p.put("click_count", String.valueOf(p.getIntValue("click_count") + 1));
            Account o = s.accountByUserId(p.getString("user_id"));
            JSONObject content = new JSONObject(true);
            for (String k : new String[] {"id", "user_id", "cover_img", "days", "people_num_least", "people_num_most", "title",
                    "price", "trip_introduce", "cost_explan", "set_time", "set_place", "travel_ready", "reminder"}) {
                content.put(k, p.getString(k));
            }
            return ok("").fluentPut("data", new JSONObject(true).fluentPut("content", content)
                    .fluentPut("user_detail", new JSONObject(true).fluentPut("review_score", o.reviewScore)
                            .fluentPut("cydalin_sn", o.sn).fluentPut("profile_pic", o.picture).fluentPut("first_name", o.firstName))
                    .fluentPut("ext", p.getJSONArray("ext")));
        }
        case "/tourism_products/comment_list": {
            JSONObject p = Store.find(s.products, "id", r.p("product_id"));
            if (p == null) {
                return err("行程不存在");
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject c : all(p.getJSONArray("comments"))) {
                Account t = s.accountByUserId(c.getString("user_id"));
                rows.add(new JSONObject(true).fluentPut("id", c.getString("id")).fluentPut("product_id", p.getString("id"))
                        .fluentPut("comment_content", c.getString("content")).fluentPut("create_time", payTime(c))
                        .fluentPut("user_detail", new JSONObject(true).fluentPut("first_name", t.firstName)
                                .fluentPut("profile_pic", t.picture).fluentPut("cydalin_sn", t.sn)
                                .fluentPut("review_score", c.getString("score"))));
            }
            newestFirst(rows, "create_time");
            return page(rows, r.p("current_page"), r.p("page_size"));
        }
        case "/tourism_product/get_tourism_product_detail": {
            JSONObject p = Store.find(s.products, "id", r.p("id"));
            if (p == null || "-1".equals(p.getString("status"))) {
                return err("行程不存在");
            }
            return ok("").fluentPut("experience", product(s, p, r.me));
        }
        case "/tourism_product/publish_tourism_product": {
            JSONObject p = ownProduct(s, r, r.p("id"));
            if (!"1".equals(p.getString("status")) && !"2".equals(p.getString("status"))) {
                return err("行程未通过审核，不能上架");
            }
            p.put("status", "1");
            return ok("上架成功");
        }
        case "/tourism_product/disable_tourism_product":
            ownProduct(s, r, r.p("id")).put("status", "2");
            return ok("下架成功");
        case "/tourism_product/remove_tourism_product":
            ownProduct(s, r, r.p("id")).put("status", "-1");
            return ok("删除成功");
        case "/tourism_products/get_tourism_product_stock":
        case "/tourism_products/get_tourism_product_stock_by_self": {
            JSONObject p = path.endsWith("by_self") ? ownProduct(s, r, r.p("product_id"))
                    : Store.find(s.products, "id", r.p("product_id"));
            if (p == null) {
                return err("行程不存在");
            }
            return ok("").fluentPut("data", new JSONObject().fluentPut("stock", stock(p)));
        }
        case "/tourism_products/update_products_date": {
            JSONObject p = ownProduct(s, r, r.p("product_id"));
            JSONObject days = JSON.parseObject(r.p("product_days", "{}"));
            JSONArray stock = new JSONArray();
            for (String date : new java.util.TreeSet<String>(days.keySet())) {
                JSONObject old = Store.find(p.getJSONArray("stock"), "date", date);
                stock.add(new JSONObject(true).fluentPut("date", date)
                        .fluentPut("stock", old != null ? old.getIntValue("stock") : p.getIntValue("people_num_most"))
                        .fluentPut("sale_num", days.getString(date)));
            }
            p.put("stock", stock);
            return ok("保存成功");
        }
        case "/users/get_reviews_from_traveller": {
            String guide = bySn(s, r.p("usn")).userId;
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject rv : all(s.reviews)) {
                if (rv.getString("guide").equals(guide)) {
                    rows.add(review(s, rv));
                }
            }
            newestFirst(rows, "create_time");
            return page(rows, r.p("current_page"), r.p("page_size"));
        }

        // ---- friends
        case "/im/buddy-apply": {
            Account from = me(r);
            Account to = bySn(s, r.p("to_sn"));
            if (from.userId.equals(to.userId) || s.areFriends(from.userId, to.userId)) {
                return err(from == to ? "不能添加自己为好友" : "你们已经是好友了");
            }
            JSONObject req = null;
            for (JSONObject f : all(s.friendRequests)) {
                if (f.getString("from").equals(from.userId) && f.getString("to").equals(to.userId) && "0".equals(f.getString("status"))) {
                    req = f;
                }
            }
            if (req == null) {
                req = new JSONObject(true).fluentPut("id", s.newId()).fluentPut("from", from.userId).fluentPut("to", to.userId)
                        .fluentPut("status", "0");
                s.friendRequests.add(req);
            }
            req.fluentPut("content", r.p("content", "")).fluentPut("create_time", Store.time(System.currentTimeMillis()));
            return ok("好友申请已发送");
        }
        case "/im/buddy-approve": {
            Account a = me(r);
            JSONObject f = Store.find(s.friendRequests, "id", r.p("apply_id"));
            if (f == null || !f.getString("to").equals(a.userId) || !"0".equals(f.getString("status"))) {
                return err("好友申请不存在");
            }
            f.put("status", "2");
            if (!s.areFriends(a.userId, f.getString("from"))) {
                befriend(s, a, s.accountByUserId(f.getString("from")));
            }
            return ok("已通过好友验证");
        }
        case "/im/buddy-remove": {
            Account a = me(r);
            Account b = bySn(s, r.p("friend_sn"));
            if (!s.friendships.remove(Store.pairKey(a.userId, b.userId))) {
                return err("你们还不是好友");
            }
            return ok("已删除好友");
        }
        case "/im/buddy-request-list": {
            Account a = me(r);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject f : all(s.friendRequests)) {
                if (f.getString("to").equals(a.userId)) {
                    rows.add(friendBean(s.accountByUserId(f.getString("from"))).fluentPut("requestId", f.getString("id"))
                            .fluentPut("status", f.getString("status")).fluentPut("content", f.getString("content"))
                            .fluentPut("dest_user_id", a.userId).fluentPut("create_time", f.getString("create_time")));
                }
            }
            newestFirst(rows, "create_time");
            return page(rows, r.p("page"), r.p("page_size"));
        }
        case "/im/buddy-guide-friends": {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (String id : s.friendIds(me(r).userId)) {
                rows.add(friendBean(s.accountByUserId(id)));
            }
            return page(rows, r.p("current_page"), r.p("page_size"));
        }
        case "/im/buddy-apply-by-sms": {
            Account a = me(r);
            Account b = s.accountByName(mobile);
            if (b == null) {
                return err("该手机号还未注册");
            }
            if ("is_code".equals(r.p("status"))) {
                code(s, mobile);
                return ok("验证码已发送");
            }
            checkCode(s, mobile, r.p("code"));
            befriend(s, a, b);
            return ok("您和" + b.firstName + "已成为好友");
        }
        case "/upload/im-token": {
            me(r);
            String token = UUID.randomUUID().toString().replace("-", "");
            s.uploadTokens.put(token, r.p("file_key"));
            return ok("").fluentPut("token", token);
        }

        // ---- verification
        case "/verification/phone": {
            Account a = me(r);
            Account other = s.accountByName(mobile);
            if (other != null && other != a) {
                return err("该手机号已被其他账号使用");
            }
            if (r.p("code") == null) {
                code(s, mobile);
                return ok("验证码已发送");
            }
            checkCode(s, mobile, r.p("code"));
            a.phone = mobile;
            a.verifiedMobile = "true";
            return ok("手机号验证成功");
        }
        case "/verification/offline": {
            Account a = me(r);
            if (r.p("name", "").isEmpty() || r.p("id", "").isEmpty() || !r.files.containsKey("tmp_name")) {
                return err("请填写完整的认证资料");
            }
            s.files.put("idcard/" + a.sn + ".jpg", r.files.get("tmp_name"));
            a.offlineVerified = "1";
            return ok("保存成功");
        }
        default:
            return null;
        }
    }

    static JSONObject acceptOf(Store s, String orderSn, Account guide) {
        for (JSONObject a : all(s.accepts)) {
            if (a.getString("order_sn").equals(orderSn) && a.getString("guide").equals(guide.userId)) {
                return a;
            }
        }
        return null;
    }
}
