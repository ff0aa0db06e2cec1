/*
 * BackendStub: a plain STAND-IN for the SDK's back end (a game's server with sign-in and billing), not the
 * real service. One small HTTP server on 127.0.0.1 (com.sun.net.httpserver + Gson), state in memory, every
 * reply built from that state and the request. Tests start it on a free port, runs with main(port); point
 * the app at it with DebugConfigUtils host mode "inner" and localSdk = localPay = baseUrl().
 *
 * Envelope {"code":0,"msg":"...","data":...}; a failure has a non-zero code, a msg and data null (HTTP 200).
 * Paths of Host / HostFuse (JSON bodies as RequestEvtelix / RequestFuse / RequestBase send them):
 *   /plat/v1/sdk/getDomain      {sdkUrl, payUrl (own base URL), serviceAgreementUrl, privacyNoticeUrl, permission[]}
 *   /plat/v1/sdk/getAccount     a free generated {account, password}
 *   /plat/v1/sdk/sendSmsMsg     random 6-digit code per request (printed on the console); code 2000 for pos 0
 *                               (the login pages read 2000 as "sent"), 0 for the others
 *   /plat/v1/sdk/registerLogin  register account + password -> login data with is_reg_user 1
 *   /plat/v1/sdk/login          type 0 account (or bound phone) + password, 1 phone + SMS code (new phone = new
 *                               user), 2 saved token (answers a fresh token, retires the old), 3 one-pass;
 *                               data {user_id, account, token, is_bind, phone_number, is_reg_user}
 *   /plat/v1/sdk/retrievePwd    new_pwd for the account bound to phone_number, with its SMS code
 *   /plat/v1/sdk/changeMobile   type 0 bind / 1 unbind phone_number of user_id, with its SMS code
 *   /plat/v1/sdk/loginOut       retires a token (login token or cp_sign; empty = nothing to retire);  /event/v1/log  event log
 *   /union/v1/sdk/init          {union:{init_update, init_notice, init_h5, init_tf_sdk, real_name_switch},
 *                               evtelix:{register_cfg, gm_cfg, buoy_cfg, agreement / privacy / juvenile URLs}}
 *   /union/v1/sdk/login         checks ext_channel.token (a login token it issued) -> {user_id, account, cp_sign,
 *                               is_reg_user, has_real_name, anti_status, anti_tips, form_id, aid}
 *   /union/v1/sdk/realName (/users/updateAuthCard.shtml)  real_name + 18-char id_card (adult by birth date)
 *   /union/v1/sdk/heartbeat (/users/heart.shtml)  {is_resume, remain_minute (less interval_time), tips}
 *   /union/v1/sdk/syncData (/users/uplogin.shtml)  role report (report_type 0..3)
 *   /plat/v1/sdk/channelConfig, /plat/v1/ad/adConfig (data: JSON array), /plat/v1/ad/log
 *   /cash/v1/channel/createOrder  {order_id, channel_notify_url (pay page base, ends with '?'), pay_inside,
 *                               ext_channel_resp}; code 118 + {surplus_money} past pay_month_limit (paid this month)
 *   /cash/v1/channel/query      {order_id, status 1 unpaid / 2 paid (the order cache's query_status), amount, product_name}
 *   /pay/page?p=..&ts=..        opens the pair RequestEvtelix.getPayPageUrl seals; HTML page naming the order
 *   /page/{agreement,privacy,notice,juvenile}.html, /game/index.html: plain pages; /download/game.apk: update APK (zip, whole file, no Range)
 *   /game/config.json           a game resource of a cached type (the shell's cache answers its second request from disk)
 * Every request outside /stub/ is recorded. One-pass rule (shared with the one-pass sign-in stand-in):
 * third_login.access_token = "<process_id> <token>", token = "onepass-<11-digit phone>" optionally followed by
 * "-<anything>"; each such token is accepted once.
 *
 * Test control (Java methods):
 *   start(port), baseUrl(), stop(); main(args): start on args[0] (0 = free), print the base URL, run until killed
 *   smsCode(phone)                  latest code sent to a phone; also GET /stub/sms?phone=.. for a person running the app
 *   markPaid(orderId)               the order queries as paid from now on
 *   configure(json)                 merge config keys (defaults: defaults()):
 *       update "none"|"optional"|"forced", notice {title,content,url,show_count,is_intercept_login} | null,
 *       real_name_switch {login,pay,model}, register_cfg {account,auto_account,phone_code}, buoy 0|1, gm_cfg,
 *       tf_sdk, heartbeat {is_resume,remain_minute,tips}, ad_config [..], ad_log_accept, channel_config,
 *       pay_month_limit (-1 = none)
 *   fail(path, code, msg)           that path answers this failure (0 clears)
 *   requests(path)                  request bodies received on a path, in order
 *   openPay(p, ts), openPayUrl(url) the JSON sealed in a pay page URL
 */
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendStub {

    /** The private half of the RSA key whose public half RsaUtils holds (PKCS#8, base64 DER). */
    private static final String RSA_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMnGA0uRsDu7KEgecGYVjnntTjAx07NsbH2HgOGLTCfEkH7TDW3GjV4Pu7N64fGiY35I2KMQidRpVyX0LMKjkWaRsqp9z5HTJIygVtGIiy+1DXkWVqaWF9Ni1DRO9TVCtRjZLRljxkFu+bJBTb/VI+Y0KFXhd+pxv/4Hi3Gr+jNJAgMBAAECgYBoUv5PK0OgjpM0PrDEx26EMiNUHd8kjPHHMbF8bEZy5VoEiOEPmjJrqNzW3rlF8z1YBRglr55j+hc6I3alKGc7YppqeaFfcwQqolKYozgyefh5tiQRh2EMLO3ZHAqkaPFlHvAbHd1f8pCXsaozLTum+4oqS92naJ53QG224WSOkQJBAPMMFewPTdXLva0ngIit+/hQisLi8KkSddNmyCNzQyBMZtktULatgBe+DCzBc3e0XMr0N2oiZx64/14duEZCU9UCQQDUhtOEV5VYmzJPJGJ5uhbDQDF+Fhl9R1a7EoF7vFPDRz++Zc5EXbX4kqCKYEbWytoclHvcQt2BgaSfX4qMVf+lAkBWz0pFNnImms70udc++mW1G490bHpo6R8MkvmJL/IZ5zAVAgqCNRY7ZLYUhkQnzVQXaYMhdYg/gPQ1OYhIEAjBAkEAm4y+/WsZLQwSS2inBs8T3/54+v7z0wTGzw8hZE4XxKK+Xf2nddRc3r168Sy8THOWJjrrWPA7rZEUy20jO8mp3QJBAK+6nOxsvZbeswSFe1/f1wYurfx4oxIE6kgF/s0ZRqMM3crIQnF+d0+sLG//zSoprIS1ZOsbzs7yAnzR8NqkYWc=";
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern ID_CARD = Pattern.compile("\\d{6}(\\d{8})\\d{3}[0-9Xx]");
    private static final Pattern ONE_PASS = Pattern.compile("onepass-(1\\d{10})(-\\S+)?");
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static class User { String userId, account, password, phone = ""; int hasRealName, antiStatus; }

    private static class Order { String orderId, userId, productName, month; long amount; boolean paid; }

    private static class Resp {
        final int status;
        final String type;
        final byte[] body;
        Resp(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject config = defaults();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();     // login token -> user id
    private final Map<String, String> cpSigns = new HashMap<>();    // fuse cp_sign -> user id
    private final Map<String, String> smsCodes = new HashMap<>();   // phone -> latest code
    private final Set<String> usedOnePass = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> received = new ArrayList<>();
    private final Map<String, JsonObject> failures = new HashMap<>();
    private int nextUserId = 10001;
    private int nextOrder = 1;
    private byte[] apk;

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static BackendStub start(int port) {
        try {
            BackendStub stub = new BackendStub(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("BackendStub cannot start on port " + port, e);
        }
    }

    public String baseUrl() { return base; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendStub (back-end stand-in) running at " + stub.baseUrl());
        Thread.currentThread().join();
    }

    private static JsonObject defaults() {
        return json("{\"update\":\"none\",\"notice\":null,\"real_name_switch\":{\"login\":0,\"pay\":0,\"model\":1},"
                + "\"register_cfg\":{\"account\":1,\"auto_account\":1,\"phone_code\":1},\"buoy\":1,"
                + "\"gm_cfg\":{\"gm_info\":{\"qq\":\"800012345\"},\"gm_url\":\"\"},"
                + "\"tf_sdk\":{\"tf_platform_id\":\"0\",\"active\":1,\"register\":1,\"order\":1,\"order_success\":1},"
                + "\"heartbeat\":{\"is_resume\":1,\"remain_minute\":180,\"tips\":\"\"},"
                + "\"ad_config\":[{\"adPositionId\":\"stub-reward-1\",\"channelId\":15,\"adType\":1}],"
                + "\"ad_log_accept\":true,\"channel_config\":{\"params\":{}},\"pay_month_limit\":-1}").getAsJsonObject();
    }

    // ------------------------------------------------------------------ test control

    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) return false;
        order.paid = true;
        System.out.println("[BackendStub] 订单已支付 " + orderId);
        return true;
    }

    public void configure(String jsonText) { configure(json(jsonText).getAsJsonObject()); }

    public synchronized void configure(JsonObject values) {
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            config.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    public synchronized void fail(String path, int code, String msg) {
        if (code == 0) failures.remove(path);
        else failures.put(path, obj("code", code, "msg", msg));
    }

    public synchronized List<JsonObject> requests(String path) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : received) {
            if (path == null || path.equals(r.get("path").getAsString())) list.add(r.getAsJsonObject("body").deepCopy());
        }
        return list;
    }

    /** Opens what RequestEvtelix.getPayPageUrl seals: ts = RSA(16-char AES key), p = AES(JSON); values URL-decoded. */
    public static JsonObject openPay(String p, String ts) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
            byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(ts));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return json(new String(aes.doFinal(Base64.getDecoder().decode(p)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot open pay params: " + e, e);
        }
    }

    public static JsonObject openPayUrl(String url) {
        Map<String, String> q = query(URI.create(url).getRawQuery());
        return openPay(q.get("p"), q.get("ts"));
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            String path = ex.getRequestURI().getPath();
            JsonObject req = readRequest(ex);
            synchronized (this) {
                if (!path.startsWith("/stub/")) received.add(obj("path", path, "method", ex.getRequestMethod(), "body", req));
                JsonObject f = failures.get(path);
                resp = f != null ? err(f.get("code").getAsInt(), f.get("msg").getAsString()) : route(path, req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = new Resp(500, JSON_TYPE, envelope(500, "服务器异常: " + e.getMessage(), JsonNull.INSTANCE));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(resp.body);
        out.close();
    }

    private Resp route(String path, JsonObject req) throws IOException {
        switch (path) {
            case "/plat/v1/sdk/getDomain": return domain();
            case "/plat/v1/sdk/getAccount": return freeAccount();
            case "/plat/v1/sdk/sendSmsMsg": return sendSms(req);
            case "/plat/v1/sdk/registerLogin": return register(req);
            case "/plat/v1/sdk/login": return login(req);
            case "/plat/v1/sdk/retrievePwd": return resetPassword(req);
            case "/plat/v1/sdk/changeMobile": return changeMobile(req);
            case "/plat/v1/sdk/loginOut": return logout(req);
            case "/event/v1/log": return ok(new JsonObject(), "已记录");
            case "/union/v1/sdk/init": return init();
            case "/union/v1/sdk/login": return fuseLogin(req);
            case "/union/v1/sdk/realName":
            case "/users/updateAuthCard.shtml": return realName(req);
            case "/union/v1/sdk/heartbeat":
            case "/users/heart.shtml": return heartbeat(req);
            case "/union/v1/sdk/syncData":
            case "/users/uplogin.shtml": return users.containsKey(str(req, "user_id")) ? ok(new JsonObject(), "已记录") : err(1, "用户不存在");
            case "/plat/v1/sdk/channelConfig": return channelConfig(req);
            case "/plat/v1/ad/adConfig": return ok(config.get("ad_config"), "success");
            case "/plat/v1/ad/log": return adLog(req);
            case "/cash/v1/channel/createOrder": return createOrder(req);
            case "/cash/v1/channel/query": return queryOrder(req);
            case "/pay/page": return payPage(req);
            case "/page/agreement.html": return html(200, "用户服务协议", "<p>本页由后台替身提供的用户服务协议。</p>");
            case "/page/privacy.html": return html(200, "隐私政策", "<p>本页由后台替身提供的隐私政策。</p>");
            case "/page/notice.html": return html(200, "游戏公告", "<p>" + esc(str(child(config, "notice"), "content")) + "</p>");
            case "/page/juvenile.html": return html(200, "防沉迷提示", "<p>未成年人每日游戏时间受限。</p>");
            case "/game/index.html": return gamePage(req);
            case "/game/config.json": return ok(obj("version", 1), "success");
            case "/download/game.apk": return new Resp(200, "application/vnd.android.package-archive", apk());
            case "/stub/sms": {
                String code = smsCode(str(req, "phone"));
                return code == null ? err(1, "该手机号没有验证码") : ok(obj("phone_number", str(req, "phone"), "verify_code", code), "success");
            }
            default: return new Resp(404, JSON_TYPE, envelope(404, "未知接口 " + path, JsonNull.INSTANCE));
        }
    }

    // ------------------------------------------------------------------ accounts

    private Resp domain() {
        String[][] texts = {
                {"android.permission.READ_PHONE_STATE", "权限申请", "获取设备信息，用于保障账号安全与防沉迷", "android.permission.READ_PHONE_STATE"},
                {"alwaysRefusePs", "温馨提示", "您已拒绝获取设备信息权限，请前往设置页面开启", "获取设备信息"},
                {"android.permission.WRITE_EXTERNAL_STORAGE", "权限申请", "读写存储空间，用于下载更新与保存账号截图", "android.permission.WRITE_EXTERNAL_STORAGE"},
                {"alwaysRefuseRw", "温馨提示", "您已拒绝读写权限，请前往设置页面开启", "读写权限"}};
        JsonArray perms = new JsonArray();
        for (String[] t : texts) perms.add(obj("key", t[0], "title", t[1], "content", t[2], "permission", t[3]));
        return ok(obj("sdkUrl", base, "payUrl", base, "serviceAgreementUrl", base + "/page/agreement.html",
                "privacyNoticeUrl", base + "/page/privacy.html", "permission", perms), "success");
    }

    private Resp freeAccount() {
        String account;
        do {
            account = "ev" + (100000 + random.nextInt(900000));
        } while (findByAccount(account) != null);
        return ok(obj("account", account, "password", randomString(8)), "success");
    }

    private Resp sendSms(JsonObject req) {
        String phone = str(req, "phone_number");
        if (!PHONE.matcher(phone).matches()) return err(1, "手机号格式不正确");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[BackendStub] 短信验证码 phone=" + phone + " pos=" + str(req, "pos") + " code=" + code);
        return reply("0".equals(str(req, "pos")) ? 2000 : 0, "验证码已发送", obj("phone_number", phone));
    }

    /** Checks and uses up the latest SMS code of a phone; returns an error message or null. */
    private String useSmsCode(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null) return "请先获取验证码";
        if (!expected.equals(code)) return "验证码错误";
        smsCodes.remove(phone);
        return null;
    }

    private Resp register(JsonObject req) {
        String account = str(req, "account");
        String password = str(req, "password");
        if (account.isEmpty() || password.isEmpty()) return err(1, "账号和密码不能为空");
        if (findByAccount(account) != null) return err(1, "账号已存在");
        return ok(loginData(newUser(account, password, ""), true), "注册成功");
    }

    private Resp login(JsonObject req) {
        switch (str(req, "type")) {
            case "0": {
                JsonObject a = child(req, "account_login");
                User u = findByAccount(str(a, "account"));
                if (u == null) return err(1, "账号不存在");
                if (!u.password.equals(str(a, "password"))) return err(1, "密码错误");
                return ok(loginData(u, false), "登录成功");
            }
            case "1": {
                JsonObject p = child(req, "phone_login");
                String error = useSmsCode(str(p, "phone_number"), str(p, "verify_code"));
                return error != null ? err(1, error) : phoneUser(str(p, "phone_number"));
            }
            case "2": {
                String userId = tokens.remove(str(req, "token"));
                return userId == null ? err(1, "登录已过期，请重新登录") : ok(loginData(users.get(userId), false), "登录成功");
            }
            case "3": {
                String access = str(child(req, "third_login"), "access_token");
                String token = access.substring(access.lastIndexOf(' ') + 1);
                Matcher m = ONE_PASS.matcher(token);
                if (!m.matches() || !usedOnePass.add(token)) return err(1, "一键登录校验失败");
                return phoneUser(m.group(1));
            }
            default:
                return err(1, "不支持的登录方式");
        }
    }

    private Resp phoneUser(String phone) {
        User u = findByAccount(phone);
        boolean created = u == null;
        if (created) u = newUser(phone, randomString(10), phone);
        return ok(loginData(u, created), "登录成功");
    }

    private Resp resetPassword(JsonObject req) {
        String phone = str(req, "phone_number");
        User u = findByPhone(phone);
        if (u == null) return err(1, "该手机号未绑定账号");
        if (str(req, "new_pwd").isEmpty()) return err(1, "新密码不能为空");
        String error = useSmsCode(phone, str(req, "verify_code"));
        if (error != null) return err(1, error);
        u.password = str(req, "new_pwd");
        return ok(new JsonObject(), "密码重置成功");
    }

    private Resp changeMobile(JsonObject req) {
        User u = users.get(str(req, "user_id"));
        String phone = str(req, "phone_number");
        boolean bind = "0".equals(str(req, "type"));
        if (u == null) return err(1, "用户不存在");
        if (bind && !u.phone.isEmpty()) return err(1, "该账号已绑定手机");
        if (bind && findByAccount(phone) != null) return err(1, "该手机号已绑定其他账号");
        if (!bind && !u.phone.equals(phone)) return err(1, "该手机号不是当前绑定的手机号");
        String error = useSmsCode(phone, str(req, "verify_code"));
        if (error != null) return err(1, error);
        u.phone = bind ? phone : "";
        return ok(obj("user_id", u.userId, "is_bind", bind ? 1 : 2, "phone_number", u.phone), bind ? "绑定成功" : "解绑成功");
    }

    private Resp logout(JsonObject req) {
        String token = str(req, "token");
        // FuseSdkImpl.reLogin clears the session before the logout request: an empty token has nothing to retire
        if (!token.isEmpty() && tokens.remove(token) == null && cpSigns.remove(token) == null) return err(1, "token无效");
        return ok(new JsonObject(), "已退出登录");
    }

    private User newUser(String account, String password, String phone) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.account = account;
        u.password = password;
        u.phone = phone;
        users.put(u.userId, u);
        return u;
    }

    private User findByAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) return u;
        }
        return findByPhone(account);
    }

    private User findByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && u.phone.equals(phone)) return u;
        }
        return null;
    }

    /** Login reply data as EvtelixSdkImplCallback and the login pages read it; issues a new login token. */
    private JsonObject loginData(User u, boolean registered) {
        String token = "tk-" + randomString(24);
        tokens.put(token, u.userId);
        return obj("user_id", u.userId, "account", u.account, "token", token, "is_bind", u.phone.isEmpty() ? 0 : 1,
                "phone_number", u.phone, "is_reg_user", registered ? 1 : 2);
    }

    // ------------------------------------------------------------------ fuse

    private Resp init() {
        JsonObject union = new JsonObject();
        String update = config.get("update").getAsString();
        if (!"none".equals(update)) {
            union.add("init_update", obj("update_id", "1", "is_update", 1, "title", "发现新版本",
                    "content", "<p>新版本已发布，请更新后继续游戏。</p>", "url", base + "/download/game.apk",
                    "model", "forced".equals(update) ? 1 : 2));
        }
        if (config.get("notice").isJsonObject()) {
            JsonObject n = obj("notice_id", "1", "url", base + "/page/notice.html");
            for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("notice").entrySet()) n.add(e.getKey(), e.getValue());
            union.add("init_notice", n);
        }
        union.add("init_h5", obj("game_url", base + "/game/index.html"));
        union.add("init_tf_sdk", config.get("tf_sdk"));
        union.add("real_name_switch", config.get("real_name_switch"));
        JsonObject evtelix = obj("register_cfg", config.get("register_cfg"), "gm_cfg", config.get("gm_cfg"),
                "buoy_cfg", obj("is_show", config.get("buoy")),
                "service_agreement_url", base + "/page/agreement.html", "privacy_notice_url", base + "/page/privacy.html",
                "juvenile_reminder_url", base + "/page/juvenile.html");
        return ok(obj("union", union, "evtelix", evtelix), "success");
    }

    private Resp fuseLogin(JsonObject req) {
        JsonObject ext = child(req, "ext_channel");
        String userId = tokens.get(str(ext, "token"));
        if (userId == null) return err(1, "登录校验失败，token无效");
        User u = users.get(userId);
        String cpSign = "cp-" + randomString(24);
        cpSigns.put(cpSign, userId);
        JsonObject biz = child(child(req, "common"), "biz");
        return ok(obj("user_id", u.userId, "account", u.account, "cp_sign", cpSign,
                "is_reg_user", str(ext, "is_reg_user").isEmpty() ? 0 : ext.get("is_reg_user").getAsInt(),
                "has_real_name", u.hasRealName, "anti_status", u.antiStatus, "anti_tips", heartbeatTips(),
                "form_id", str(biz, "form_id"), "aid", str(biz, "aid")), "登录校验成功");
    }

    private Resp realName(JsonObject req) {
        User u = users.get(str(req, "user_id"));
        Matcher m = ID_CARD.matcher(str(req, "id_card"));
        if (u == null) return err(1, "用户不存在");
        if (str(req, "real_name").trim().isEmpty()) return err(1, "请输入真实姓名");
        if (!m.matches()) return err(1, "请输入18位有效身份证号");
        Calendar adult = Calendar.getInstance();
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            adult.setTime(f.parse(m.group(1)));
        } catch (Exception e) {
            return err(1, "身份证号出生日期无效");
        }
        adult.add(Calendar.YEAR, 18);
        u.hasRealName = 1;
        u.antiStatus = adult.getTime().after(new Date()) ? 1 : 2;
        return ok(obj("user_id", u.userId, "has_real_name", 1, "anti_status", u.antiStatus), "实名认证成功");
    }

    private Resp heartbeat(JsonObject req) {
        if (!users.containsKey(str(req, "user_id"))) return err(1, "用户不存在");
        JsonObject hb = config.getAsJsonObject("heartbeat");
        int interval = str(req, "interval_time").isEmpty() ? 0 : req.get("interval_time").getAsInt();
        int remain = Math.max(0, hb.get("remain_minute").getAsInt() - interval / 60);
        hb.addProperty("remain_minute", remain);
        return ok(obj("is_resume", hb.get("is_resume"), "remain_minute", remain, "tips", heartbeatTips()), "success");
    }

    private String heartbeatTips() {
        JsonObject hb = config.getAsJsonObject("heartbeat");
        String tips = str(hb, "tips");
        return tips.isEmpty() ? "您今日剩余游戏时间" + hb.get("remain_minute").getAsInt() + "分钟" : tips;
    }

    private Resp channelConfig(JsonObject req) {
        JsonObject d = config.getAsJsonObject("channel_config").deepCopy();
        JsonObject biz = child(child(req, "common"), "biz");
        d.addProperty("cid", str(biz, "cid"));
        d.addProperty("channel_alias", str(biz, "channel_alias"));
        return ok(d, "success");
    }

    private Resp adLog(JsonObject req) {
        if (!users.containsKey(str(req, "user_id"))) return err(1, "用户不存在");
        if (!config.get("ad_log_accept").getAsBoolean()) return err(1, "广告奖励校验未通过");
        return ok(obj("action", str(req, "action"), "ad_code", str(req, "ad_code")), "已记录");
    }

    // ------------------------------------------------------------------ orders

    private Resp createOrder(JsonObject req) {
        User u = users.get(str(req, "user_id"));
        if (u == null) return err(1, "用户不存在，请重新登录");
        long amount = str(req, "amount").isEmpty() ? 0 : req.get("amount").getAsLong();
        long limit = config.get("pay_month_limit").getAsLong();
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        if (limit >= 0) {
            long paid = 0;
            for (Order o : orders.values()) {
                if (o.paid && o.userId.equals(u.userId) && o.month.equals(month)) paid += o.amount;
            }
            if (paid + amount > limit) return reply(118, "本次充值超出当月付费限额", obj("surplus_money", Math.max(0, limit - paid)));
        }
        Order o = new Order();
        o.orderId = "EV" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        o.userId = u.userId;
        o.amount = amount;
        o.productName = str(req, "product_name");
        o.month = month;
        orders.put(o.orderId, o);
        return ok(obj("order_id", o.orderId, "channel_notify_url", base + "/pay/page?", "pay_inside", "0",
                "ext_channel_resp", ""), "下单成功");
    }

    private Resp queryOrder(JsonObject req) {
        Order o = orders.get(str(req, "order_id"));
        if (o == null) return err(1, "订单不存在");
        return ok(obj("order_id", o.orderId, "status", o.paid ? 2 : 1, "amount", o.amount, "product_name", o.productName),
                o.paid ? "已支付" : "未支付");
    }

    private Resp payPage(JsonObject req) {
        String orderId;
        try {
            orderId = str(openPay(str(req, "p"), str(req, "ts")), "order_id");
        } catch (IllegalArgumentException e) {
            return html(400, "支付", "<p>支付参数无效</p>");
        }
        Order o = orders.get(orderId);
        if (o == null) return html(404, "支付", "<p>订单不存在：" + esc(orderId) + "</p>");
        return html(200, "支付订单 " + o.orderId, "<p>订单号：" + esc(o.orderId) + "</p><p>商品：" + esc(o.productName)
                + "</p><p>金额：" + o.amount + "</p><p>状态：" + (o.paid ? "已支付" : "未支付") + "</p>"
                + "<button onclick=\"evtelix.jsCallback('{&quot;status&quot;:0}')\">完成</button> "
                + "<button onclick=\"evtelix.jsCallback('{&quot;status&quot;:1}')\">取消</button>");
    }

    // ------------------------------------------------------------------ pages

    private Resp gamePage(JsonObject req) {
        StringBuilder params = new StringBuilder();
        for (String key : req.keySet()) params.append(esc(key)).append('=').append(esc(str(req, key))).append("<br>");
        return html(200, "游戏", "<p>" + params + "</p><pre id=\"log\"></pre>"
                + "<p><a href=\"http://qszc/loaded\">loaded</a> <a href=\"http://qszc/heartbeat\">heartbeat</a></p>"
                + "<script>function callBySystem(name, data) {"
                + " document.getElementById('log').textContent += name + ': ' + data + '\\n'; }</script>");
    }

    /** The update "APK": a zip archive with one incompressible entry, made once. */
    private byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("assets/stub.bin"));
                byte[] data = new byte[256 * 1024];
                random.nextBytes(data);
                zip.write(data);
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    // ------------------------------------------------------------------ helpers

    private static Resp ok(JsonElement data, String msg) { return reply(0, msg, data); }

    private static Resp err(int code, String msg) { return reply(code, msg, JsonNull.INSTANCE); }

    private static Resp reply(int code, String msg, JsonElement data) {
        return new Resp(200, JSON_TYPE, envelope(code, msg, data));
    }

    private static byte[] envelope(int code, String msg, JsonElement data) {
        return GSON.toJson(obj("code", code, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8);
    }

    private static Resp html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
        return new Resp(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JSON object from key, value pairs (values: JsonElement, Number, Boolean or String). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject json(String text) {
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : obj("value", e);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static JsonObject child(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private String randomString(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** The request as JSON: the JSON body (if any) plus the query parameters as strings. */
    private static JsonObject readRequest(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        JsonObject req = body.startsWith("{") ? json(body) : new JsonObject();
        for (Map.Entry<String, String> e : query(ex.getRequestURI().getRawQuery()).entrySet()) {
            if (!req.has(e.getKey())) req.addProperty(e.getKey(), e.getValue());
        }
        return req;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }
}
