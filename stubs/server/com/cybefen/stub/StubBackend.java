// Stand-in of the SDK backend: an in-memory MockWebServer Dispatcher answering each endpoint the code calls
// (HttpConstants and the URLs written in the code) with the {code, message, data} envelope it parses.
package com.cybefen.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Errors answer a negative code with a Chinese message (HandleErrorInterceptor turns them into
 * IllegalResponseException); a login that needs account verification answers code 1 with a
 * VerifyingLoginResult as data (LoginIllegalResponseException). Logins and registrations issue the
 * token in the {@code Authorization} response header; the per-user {@code v1/*} endpoints expect it
 * in the {@code Authorization} request header.
 */
public class StubBackend extends Dispatcher {

    public static final int FAIL_CODE = -1;
    public static final int NO_LOGIN_CODE = -2;
    public static final int LOGIN_CHECK_CODE = 1;

    /** One record per request that reached the server (CONNECT excluded). */
    public static class Req {
        public final String method, host, path;
        public final Headers headers;
        public final Map<String, String> params;

        Req(String method, String host, String path, Headers headers, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.headers = headers;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    public static class Account {
        public String slug, account, password, tel = "", token;
        /** Real-name state; also the sub-account list's "authenticated". */
        public boolean authenticated;
        /** Made by phone registration (account is the phone): a "tel" user in the sub-account list. */
        public boolean byTel;
        /** Gift id to claimed code (id 0: the bind-phone gift). */
        public final Map<Integer, String> giftCodes = new LinkedHashMap<>();
    }

    public static class Order {
        public String fsNumber, slug;
        public Map<String, String> params;
        public boolean paid;

        public int fen() {
            try {
                return Integer.parseInt(params.get("fs_value"));
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static class Gift {
        public int id;
        public String name, icon;
    }

    /** A pending account verification (the login exception) and the users it offers. */
    static class Check {
        Account origin;
        String type;
        boolean loginD;
        List<Account> users = new ArrayList<>();
    }

    public final List<Req> requests = new CopyOnWriteArrayList<>();
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    public final List<Gift> gifts = new CopyOnWriteArrayList<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final Map<String, Check> pendingChecks = new LinkedHashMap<>();
    private final Map<String, Check> checks = new LinkedHashMap<>();
    private int seq = 1000;
    private String delayPath;
    private long delayMs;

    private String orderType = "";
    private String indulgeType = "";
    private boolean indulgeCloseable = true;
    private int[] identifyConfig = {1, 1, 1, 1};
    private int yybBalance = 0, yybRate = 10;
    private String payPlatform = "1";

    public StubBackend() {
        addGift("新手礼包");
        addGift("进阶礼包");
    }

    // ---------------------------------------------------------------- state a test reads or sets

    public synchronized Account addAccount(String account, String password, String tel) {
        Account a = new Account();
        a.slug = "u" + (++seq);
        a.byTel = account == null;
        a.account = account == null ? tel : account;
        a.password = password;
        a.tel = tel == null ? "" : tel;
        accounts.add(a);
        return a;
    }

    /** The account whose name or phone is {@code who}, or null. */
    public synchronized Account account(String who) {
        for (Account a : accounts) {
            if (a.account.equals(who) || (!a.tel.isEmpty() && a.tel.equals(who))) {
                return a;
            }
        }
        return null;
    }

    /** The last SMS code sent to {@code phone}, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The token last issued to the account named {@code who}, or null. */
    public synchronized String tokenOf(String who) {
        Account a = account(who);
        return a == null ? null : a.token;
    }

    /**
     * The next login of {@code who} answers the login exception: {@code type} ("check_by_account",
     * "check_by_login", "check_by_uc_account" or "check_by_uc_tel"), {@code loginD} (the "not my
     * account" button) and the accounts named in {@code users}. A successful verification clears it.
     */
    public synchronized void setLoginCheck(String who, String type, boolean loginD, String... users) {
        Check c = new Check();
        c.origin = account(who);
        c.type = type;
        c.loginD = loginD;
        for (String u : users) {
            c.users.add(account(u));
        }
        pendingChecks.put(c.origin.slug, c);
    }

    public synchronized Gift addGift(String name) {
        Gift g = new Gift();
        g.id = gifts.size() + 1;
        g.name = name;
        g.icon = "https://h5.sdkhost.example/gift/" + g.id + ".png";
        gifts.add(g);
        return g;
    }

    /** Type the next orders answer ("" goes straight to pay, "auth", "pay_limit"). */
    public synchronized void setOrderType(String type) {
        orderType = type;
    }

    public synchronized Order lastOrder() {
        List<Order> list = new ArrayList<>(orders.values());
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Orders stay unpaid until a test calls this. */
    public synchronized void markPaid(String fsNumber) {
        orders.get(fsNumber).paid = true;
    }

    /** The anti-addiction answer: type "" (nothing to do), "auth" or "offline". */
    public synchronized void setIndulge(String type, boolean closeable) {
        indulgeType = type;
        indulgeCloseable = closeable;
    }

    /** The real-name strategy; each 1 is on. Default all on, as the code's own default. */
    public synchronized void setIdentifyConfig(int mandatory, int closeLogin, int pay, int closePay) {
        identifyConfig = new int[]{mandatory, closeLogin, pay, closePay};
    }

    /** YYB coin balance and coins per yuan; v1/pay/yyb pays an order from the balance when it covers it. */
    public synchronized void setYybBalance(int balance, int rate) {
        yybBalance = balance;
        yybRate = rate;
    }

    public synchronized int getYybBalance() {
        return yybBalance;
    }

    /** The platform the "do=pay" request answers (default "1"). */
    public synchronized void setPayPlatform(String platform) {
        payPlatform = platform;
    }

    /** The next request to {@code path} is answered {@code ms} later, so a test can act while it is in flight. */
    public synchronized void delayNext(String path, long ms) {
        delayPath = path;
        delayMs = ms;
    }

    /** The requests to {@code path} (e.g. "/sdk/v1/login"), in order. */
    public List<Req> requests(String path) {
        List<Req> list = new ArrayList<>();
        for (Req r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public Req lastRequest(String path) {
        List<Req> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void clearRequests() {
        requests.clear();
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public MockResponse peek() {
        // Lets a proxy CONNECT become TLS (MockWebServer.useHttps(factory, true)).
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest r) {
        if ("CONNECT".equals(r.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
        }
        Req q = record(r);
        MockResponse response;
        try {
            response = route(q);
        } catch (RuntimeException e) {
            response = fail("参数错误");
        }
        if (q.path.equals(delayPath)) {
            response.setHeadersDelay(delayMs, TimeUnit.MILLISECONDS);
            delayPath = null;
        }
        if (r.getHandshake() == null) {
            // A plain proxied request: the server turns to TLS after it, so the connection can't be reused.
            response.setHeader("Connection", "close");
        }
        return response;
    }

    private Req record(RecordedRequest r) {
        // The request target as sent: absolute for a plain proxied request, a path inside a tunnel.
        String target = r.getRequestLine().split(" ")[1];
        String host = r.getHeader("Host") != null ? r.getHeader("Host") : r.getHeader(":authority");
        HttpUrl url = HttpUrl.parse(target.startsWith("http") ? target : "https://" + host + target);
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < url.querySize(); i++) {
            params.put(url.queryParameterName(i), url.queryParameterValue(i));
        }
        String body = r.getBody().readUtf8();
        String type = r.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
            }
        }
        Req q = new Req(r.getMethod(), url.host(), url.encodedPath(), r.getHeaders(), params);
        requests.add(q);
        return q;
    }

    private MockResponse route(Req q) {
        if (q.param("do") != null) {
            return buer(q);
        }
        switch (q.path) {
            // ------------------------------------------------ register, login, codes (no token)
            case "/sdk/v1/user":
                return register(q);
            case "/sdk/v1/tel/register":
                return telRegister(q);
            case "/sdk/v1/tel/register/code":
                if (!isPhone(q.param("tel"))) return fail("请输入正确的手机号");
                if (account(q.param("tel")) != null) return fail("该手机号已被注册");
                return sendCode(q.param("tel"));
            case "/sdk/v1/login":
                return login(q);
            case "/sdk/v1/login/tel/code":
            case "/sdk/v1/password/reset/code":
                if (!isPhone(q.param("tel"))) return fail("请输入正确的手机号");
                if (account(q.param("tel")) == null) return fail("该手机号未注册");
                return sendCode(q.param("tel"));
            case "/sdk/v1/login/tel": {
                Account a = account(q.param("tel"));
                if (a == null) return fail("该手机号未注册");
                if (!codeOk(q.param("tel"), q.param("code"))) return fail("验证码错误");
                return checkOrLogin(a);
            }
            case "/sdk/v1/password/reset": {
                Account a = account(q.param("tel"));
                if (a == null) return fail("该手机号未注册");
                if (!codeOk(q.param("tel"), q.param("code"))) return fail("验证码错误");
                if (empty(q.param("password"))) return fail("密码不能为空");
                a.password = q.param("password");
                return ok("密码重置成功", null);
            }
            case "/sdk/v1/user/account": {
                String name;
                do {
                    name = "yk" + (100000 + random.nextInt(900000));
                } while (account(name) != null);
                return ok(map("account", name, "password", String.valueOf(100000 + random.nextInt(900000))));
            }
            case "/v1/user/sendSms":
                if (!isPhone(q.param("tel"))) return fail("请输入正确的手机号");
                return sendCode(q.param("tel"));
            case "/v1/login/yyb":
                return yybLogin(q);
            // ------------------------------------------------ account verification (login exception)
            case "/sdk/v1/login/s":
            case "/sdk/v1/login/s/check":
            case "/sdk/v1/login/s/code":
            case "/sdk/v1/login/s/tel":
            case "/sdk/v1/login/not/me":
            case "/sdk/v1/login/d":
                return verify(q);
            // ------------------------------------------------ device, config, reports (no token)
            case "/v1/activation":
                return ok("激活成功", null);
            case "/v1/log/crash":
            case "/sdk/v1/event/reporting":
                return ok("上报成功", null);
            case "/v1/sdk/report":
                return ok(map("state", true));
            case "/sdk/v1/ball/helper/init":
                return ok(map("helper_menu", Arrays.asList(
                        map("name", "礼包", "icon", "https://h5.sdkhost.example/menu/gift.png"),
                        map("name", "公告", "icon", "https://h5.sdkhost.example/menu/notice.png"))));
            case "/sdk/v1/real/name/auth/strategy":
                return ok(map("is_mandatory_real_name", identifyConfig[0], "is_close_real_name_auth", identifyConfig[1],
                        "is_pay_real_name_auth", identifyConfig[2], "is_close_pay_real_name_auth", identifyConfig[3]));
            case "/sdk/v1/indulge": {
                Map<String, Object> msg = new LinkedHashMap<>();
                for (int i = 1001; i <= 1008; i++) {
                    msg.put("smfcm_" + i, "根据国家防沉迷规定，请注意游戏时间（" + i + "）");
                }
                return ok(map("type", indulgeType, "closeable", indulgeCloseable, "msg", msg));
            }
            case "/sdk/v1/wx/scan":
            case "/sdk/v1/ali/scan": {
                Order o = orders.get(q.param("fs_number"));
                if (o == null) return fail("订单不存在");
                return ok(map("url", "https://h5.sdkhost.example/pay/qr?fs_number=" + o.fsNumber
                        + (q.path.contains("wx") ? "&type=wx" : "&type=ali")));
            }
            case "/v1/order/sdk/report": {
                Order o = orders.get(q.param("order_num"));
                if (o == null) return fail("订单不存在");
                return ok(map("money", o.paid ? o.fen() / 100f : 0f));
            }
            default:
                break;
        }
        if (isUserPath(q.path)) {
            Account a = tokens.get(q.header("Authorization"));
            return a == null ? json(NO_LOGIN_CODE, "登录已失效，请重新登录", null) : userRoute(q, a);
        }
        if ("GET".equals(q.method) && (q.path.equals("/") || q.path.endsWith(".html") || !q.host.startsWith("api."))) {
            return page(q);
        }
        return json(-404, "接口不存在", null).setResponseCode(404);
    }

    private static boolean isUserPath(String path) {
        return path.startsWith("/v1/") || path.equals("/sdk/v1/jzac");
    }

    /** Endpoints for the logged-in user named by the Authorization header. */
    private MockResponse userRoute(Req q, Account a) {
        switch (q.path) {
            case "/v1/info":
                return ok(bean(a, false));
            case "/v1/logout":
                tokens.remove(q.header("Authorization"));
                return ok("退出成功", null);
            case "/v1/password":
                if (!a.password.equals(q.param("password"))) return fail("原密码错误");
                if (empty(q.param("password_new"))) return fail("新密码不能为空");
                if (!q.param("password_new").equals(q.param("password_new_confirmation"))) return fail("两次输入的新密码不一致");
                a.password = q.param("password_new");
                return ok("密码修改成功", null);
            case "/v1/sms/tel":
            case "/v1/user/tel": {
                String tel = q.param("tel");
                if (!a.tel.isEmpty()) return fail("您已绑定手机号");
                if (!isPhone(tel)) return fail("请输入正确的手机号");
                if (account(tel) != null) return fail("该手机号已被绑定");
                if (q.path.equals("/v1/sms/tel")) return sendCode(tel);
                if (!codeOk(tel, q.param("code"))) return fail("验证码错误");
                a.tel = tel;
                return ok("绑定成功", null);
            }
            case "/v1/sms/tel/old":
                if (a.tel.isEmpty() || !a.tel.equals(q.param("tel"))) return fail("原手机号不正确");
                return sendCode(a.tel);
            case "/v1/sms/tel/new":
                if (!isPhone(q.param("tel"))) return fail("请输入正确的手机号");
                if (account(q.param("tel")) != null) return fail("该手机号已被绑定");
                return sendCode(q.param("tel"));
            case "/v1/user/tel/new": {
                String tel = q.param("tel_new");
                if (a.tel.isEmpty() || !a.tel.equals(q.param("tel_old"))) return fail("原手机号不正确");
                if (!codeOk(a.tel, q.param("code_old"))) return fail("原手机验证码错误");
                if (!isPhone(tel)) return fail("请输入正确的手机号");
                if (account(tel) != null) return fail("该手机号已被绑定");
                if (!codeOk(tel, q.param("code_new"))) return fail("新手机验证码错误");
                if (a.byTel) a.account = tel;
                a.tel = tel;
                return ok("手机号修改成功", null);
            }
            case "/v1/role":
            case "/v1/role/level":
                return ok("上报成功", null);
            case "/v1/gift/list": {
                List<Object> list = new ArrayList<>();
                for (Gift g : gifts) {
                    String code = a.giftCodes.get(g.id);
                    list.add(map("id", g.id, "name", g.name, "icon", g.icon, "code", code == null ? "" : code,
                            "status", code == null ? 0 : 1));
                }
                return ok(list);
            }
            case "/v1/gift/code": {
                int id = Integer.parseInt(q.param("id"));
                if (id < 1 || id > gifts.size()) return fail("礼包不存在");
                return ok("领取成功", map("code", giftCode(a, id)));
            }
            case "/v1/gift/register/code":
                if (a.tel.isEmpty()) return fail("请先绑定手机号");
                return ok("领取成功", map("code", giftCode(a, 0)));
            case "/v1/real/name":
                if (empty(q.param("real_name"))) return fail("请输入真实姓名");
                if (q.param("id_code") == null || !q.param("id_code").matches("\\d{17}[\\dXx]")) return fail("身份证号码格式不正确");
                a.authenticated = true;
                return ok("实名认证成功", null);
            case "/sdk/v1/jzac": {
                if (empty(q.param("game_fs_num"))) return fail("订单号不能为空");
                Order o = new Order();
                o.params = new LinkedHashMap<>(q.params);
                if (o.fen() <= 0) return fail("订单金额有误");
                if (empty(q.param("sign"))) return fail("签名错误");
                o.fsNumber = "FS" + (++seq);
                o.slug = a.slug;
                orders.put(o.fsNumber, o);
                return ok(map("fs_number", o.fsNumber, "type", orderType));
            }
            case "/v1/pay/alipay": {
                Order o = orders.get(q.param("fs_number"));
                if (o == null) return fail("订单不存在");
                return ok(Collections.singletonList("app_id=stub&out_trade_no=" + o.fsNumber + "&total_amount="
                        + String.format("%.2f", o.fen() / 100f) + "&subject=" + o.params.get("props_name")));
            }
            case "/v1/pay/wp":
            case "/v1/pay/wechatpay": {
                Order o = orders.get(q.param("fs_number"));
                if (o == null) return fail("订单不存在");
                return ok(map("url", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + o.fsNumber));
            }
            case "/v1/balance/yyb":
                return ok(map("balance", yybBalance, "rate", yybRate));
            case "/v1/pay/yyb": {
                Order o = orders.get(q.param("billno"));
                if (o == null) return fail("订单不存在");
                int amt = Integer.parseInt(q.param("amt"));
                if (!o.paid && yybBalance > 0 && amt <= yybBalance) {
                    yybBalance -= amt;
                    o.paid = true;
                }
                return o.paid ? ok("发货成功", null) : fail("订单未支付");
            }
            default:
                return json(-404, "接口不存在", null).setResponseCode(404);
        }
    }

    // ---------------------------------------------------------------- accounts and logins

    private MockResponse register(Req q) {
        String name = q.param("account");
        if (empty(name) || empty(q.param("password"))) return fail("账号或密码不能为空");
        if (account(name) != null) return fail("该账号已被注册");
        return issue(addAccount(name, q.param("password"), null), true, "注册成功");
    }

    private MockResponse telRegister(Req q) {
        String tel = q.param("tel");
        if (!isPhone(tel)) return fail("请输入正确的手机号");
        if (account(tel) != null) return fail("该手机号已被注册");
        if (!codeOk(tel, q.param("code"))) return fail("验证码错误");
        if (empty(q.param("password"))) return fail("密码不能为空");
        return issue(addAccount(null, q.param("password"), tel), true, "注册成功");
    }

    private MockResponse login(Req q) {
        if (empty(q.param("username")) || empty(q.param("password"))) return fail("账号或密码不能为空");
        Account a = account(q.param("username"));
        if (a == null) return fail("账号不存在");
        if (!a.password.equals(q.param("password"))) return fail("密码错误");
        return checkOrLogin(a);
    }

    private MockResponse yybLogin(Req q) {
        if (empty(q.param("openid")) || empty(q.param("access_token"))) return json(-100, "登录校验失败，请重新登录", null);
        String name = "yyb_" + q.param("openid");
        Account a = account(name);
        boolean isNew = a == null;
        if (isNew) {
            a = addAccount(name, "", null);
        }
        return issue(a, isNew, "登录成功");
    }

    /** The login, or the login exception when a test set a verification for this account. */
    private MockResponse checkOrLogin(Account a) {
        Check c = pendingChecks.get(a.slug);
        if (c == null) return issue(a, false, "登录成功");
        String accessToken = "at" + Long.toHexString(random.nextLong());
        checks.put(accessToken, c);
        List<Object> users = new ArrayList<>();
        for (Account u : c.users) {
            users.add(map("user", u.account, "slug", u.slug, "user_type", u.byTel ? "tel" : "account",
                    "account", u.account, "authenticated", u.authenticated, "can_not_me", !u.authenticated));
        }
        Map<String, Object> texts = new LinkedHashMap<>();
        for (int i = 1001; i <= 1016; i++) {
            texts.put("auth_" + i, "为保障账号安全，请验证账号（" + i + "）");
        }
        texts.put("auth_1007", "账号%s需要验证后才能登录");
        texts.put("auth_1012", "手机号%s已注册，是否使用%s登录");
        return json(LOGIN_CHECK_CODE, "账号需要验证", map("type", c.type, "access_token", accessToken,
                "login_d", c.loginD, "users", users, "introductionText", texts));
    }

    private MockResponse verify(Req q) {
        Check c = checks.get(q.param("access_token"));
        if (c == null) return fail("验证已失效，请重新登录");
        if (q.path.equals("/sdk/v1/login/d")) {
            Account a = c.origin;
            if (q.param("account") != null) {
                // An account not yet known is created ("创建并绑定"), a known one checked by its password.
                a = account(q.param("account"));
                if (a == null) a = addAccount(q.param("account"), q.param("password"), null);
                if (!a.password.equals(q.param("password"))) return fail("密码错误");
            }
            return resolve(q, c, a);
        }
        Account u = null;
        for (Account x : c.users) {
            if (x.slug.equals(q.param("slug"))) u = x;
        }
        if (u == null) return fail("账号不存在");
        switch (q.path) {
            case "/sdk/v1/login/s":
                if (!u.authenticated) return fail("该账号需要验证");
                return resolve(q, c, u);
            case "/sdk/v1/login/s/check":
                if (q.param("username") != null && !q.param("username").equals(u.account)) return fail("账号不匹配");
                if (!u.password.equals(q.param("password"))) return fail("密码错误");
                return resolve(q, c, u);
            case "/sdk/v1/login/s/code":
                if (u.tel.isEmpty()) return fail("该账号未绑定手机号");
                return sendCode(u.tel);
            case "/sdk/v1/login/s/tel":
                if (!codeOk(u.tel, q.param("code"))) return fail("验证码错误");
                return resolve(q, c, u);
            default: // "/sdk/v1/login/not/me"
                c.users.remove(u);
                return ok("移除成功", null);
        }
    }

    private MockResponse resolve(Req q, Check c, Account a) {
        checks.remove(q.param("access_token"));
        pendingChecks.remove(c.origin.slug);
        return issue(a, false, "验证成功");
    }

    /** A successful login: LoginResultBean as data and a new token in the Authorization header. */
    private MockResponse issue(Account a, boolean isNew, String message) {
        a.token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(a.token, a);
        return ok(message, bean(a, isNew)).setHeader("Authorization", a.token);
    }

    private Map<String, Object> bean(Account a, boolean isNew) {
        return map("slug", a.slug, "token", a.token, "is_new", isNew, "is_authenticated", a.authenticated,
                "tel", a.tel, "nick_name", a.account, "account", a.account);
    }

    private String giftCode(Account a, int id) {
        String code = a.giftCodes.get(id);
        if (code == null) {
            code = "GIFT" + id + "-" + Integer.toHexString(random.nextInt()).toUpperCase();
            a.giftCodes.put(id, code);
        }
        return code;
    }

    private MockResponse sendCode(String tel) {
        codes.put(tel, String.valueOf(100000 + random.nextInt(900000)));
        return ok("验证码已发送", null);
    }

    private boolean codeOk(String tel, String code) {
        return tel != null && code != null && code.equals(codes.get(tel));
    }

    // ---------------------------------------------------------------- the game framework's service and pages

    /** The framework's "do=..." service (BaseService): "pay" answers the pay platform, "alipay" an order string. */
    private MockResponse buer(Req q) {
        Map<String, Object> info = new LinkedHashMap<>();
        if ("pay".equals(q.param("do"))) {
            info.put("platform", payPlatform);
        } else if ("alipay".equals(q.param("do"))) {
            info.put("order_info", "app_id=stub&uname=" + q.param("uname"));
        }
        Map<String, Object> body = map("code", 0, "message", "成功", "data", info, "info", info);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    /** Web pages the code opens (protocols, H5 pay, announcements): a plain page. */
    private MockResponse page(Req q) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><p>" + q.host + q.path + "</p></body></html>");
    }

    // ---------------------------------------------------------------- envelope

    private MockResponse ok(Object data) {
        return ok("成功", data);
    }

    private MockResponse ok(String message, Object data) {
        return json(0, message, data);
    }

    private MockResponse fail(String message) {
        return json(FAIL_CODE, message, null);
    }

    private MockResponse json(int code, String message, Object data) {
        Map<String, Object> body = map("code", code, "message", message);
        if (data != null) {
            body.put("data", data);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static boolean isPhone(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
