// Part of the backend stand-in (see StubServer): security codes, sign-in by mobile, by WeChat and as a tourist,
// access/refresh tokens, logout, binding a mobile or WeChat to the signed-in user, user info and mark info. Users,
// codes and tokens live in memory; new users start from data/user.json. There is no WeChat to trade an auth code
// with, so the code a WeChat answer carries names the WeChat account; a tourist is one per device id.
package server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class Accounts {
    /** Access token lifetime; -Dstub.server.tokenSeconds sets it. */
    static final int ACCESS_SECONDS = Integer.getInteger("stub.server.tokenSeconds", 7200);
    static final long REFRESH_MILLIS = 30L * 24 * 3600 * 1000, CODE_MILLIS = 5 * 60 * 1000;

    record User(String mobile, String userId, String userNo, JSONObject info) {}
    record Code(String value, long expiry) {}
    record Session(User user, String refreshToken, long refreshExpiry, Map<String, Long> access) {}

    /** By sign-in key: the mobile, "wx:" + WeChat code, or "tourist:" + device id (one user may have several). */
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> marks = new ConcurrentHashMap<>();
    private static final Map<String, Code> codes = new ConcurrentHashMap<>();
    private static final Map<String, Session> byAccess = new ConcurrentHashMap<>(), byRefresh = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(10000);
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        StubServer.route(Accounts::sendCode, "securityCode/send");
        StubServer.route(Accounts::login, "oauth/loginByMobile", "fz/oauth/loginByMobile");
        StubServer.route(Accounts::loginByWx, "oauth/loginByWx", "oauth/renrabex/loginByWx");
        StubServer.route(c -> signIn("tourist:" + c.headers().getFirst("deviceId"), "", "", c), "tourists/login");
        StubServer.route(Accounts::bindMobile, "oauth/bindMobile");
        StubServer.route(Accounts::bindWx, "oauth/renrabex/bindWx");
        StubServer.route(Accounts::refresh, "oauth/refresToken");
        StubServer.route(Accounts::logout, "oauth/logout", "fz/oauth/logout");
        StubServer.route(c -> user(c, true).info(), "subverter/info");
        StubServer.route(Accounts::markInfo, "subverter/markInfo");
    }

    static void reset() {
        users.clear();
        marks.clear();
        codes.clear();
        byAccess.clear();
        byRefresh.clear();
    }

    /** For tests: the last security code sent to mobile (null if none is pending). */
    public static String sentCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.value();
    }

    /** For tests: lets every access token of mobile's user expire now, so the next call answers 9104. */
    public static void expireTokens(String mobile) {
        byAccess.values().stream().filter(s -> mobile.equals(s.user().info().getString("mobile"))).forEach(s -> s.access().replaceAll((t, e) -> 0L));
    }

    /** For tests: whether the access token still signs its user in (logout revokes it). */
    public static boolean active(String token) {
        return byAccess.containsKey(token);
    }

    /** For tests: the sign-up flow flags (jump1, jump2, guideType, ...) the mark info answers for mobile's user. */
    public static JSONObject marks(String mobile) {
        return marks.computeIfAbsent(mobile, m -> new JSONObject());
    }

    /** For tests: the stored info of mobile's user, as subverter/info answers it (null before the first sign-in). */
    public static JSONObject info(String mobile) {
        User u = users.get(mobile);
        return u == null ? null : u.info();
    }

    /** The signed-in user of the call's token: 9105 for an unknown or revoked token, 9104 for an expired one. */
    static User user(Call c, boolean required) throws Fail {
        String token = c.token();
        if (token.isEmpty() && !required) return null;
        Session s = byAccess.get(token);
        if (s == null) throw new Fail("9105", "无效的accessToken");
        if (s.access().getOrDefault(token, 0L) < System.currentTimeMillis()) throw new Fail("9104", "accessToken已过期");
        return s.user();
    }

    private static Object sendCode(Call c) throws Fail {
        String mobile = c.params().getString("mobile");
        if (mobile == null || !mobile.matches("\\d{11}")) throw new Fail("9016", "请输入正确的手机号");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, new Code(code, System.currentTimeMillis() + CODE_MILLIS));
        StubServer.log("security code for " + mobile + " (codeType " + c.params().getString("codeType") + "): " + code);
        return null;
    }

    private static Object login(Call c) throws Fail {
        String mobile = c.params().getString("mobile");
        checkCode(mobile, c.params().getString("securityCode"));
        return signIn(mobile, mobile, null, c);
    }

    /** WeChat sign-in with the auth code the app got from WeChat. */
    private static Object loginByWx(Call c) throws Fail {
        return signIn("wx:" + wxCode(c), "", "微信用户", c);
    }

    /** Binds the mobile (with its security code) to the signed-in user; answers a new sign-in of that user. */
    private static Object bindMobile(Call c) throws Fail {
        User u = user(c, true);
        String mobile = c.params().getString("mobile");
        checkCode(mobile, c.params().getString("securityCode"));
        User other = users.putIfAbsent(mobile, u);
        if (other != null && other != u) throw new Fail("9020", "该手机号已绑定其他账号");
        String old = u.info().getString("mobile");
        if (old != null && !old.isEmpty() && !old.equals(mobile)) users.remove(old, u);
        u.info().put("mobile", mobile);
        return session(u);
    }

    /** Binds the WeChat account of the auth code to the signed-in user; answers a new sign-in of that user. */
    private static Object bindWx(Call c) throws Fail {
        User u = user(c, true);
        User other = users.putIfAbsent("wx:" + wxCode(c), u);
        if (other != null && other != u) throw new Fail("9021", "该微信已绑定其他账号");
        u.info().put("bindWxFlag", 1);
        return session(u);
    }

    private static String wxCode(Call c) throws Fail {
        String code = c.params().getString("code");
        if (code == null || !code.matches("[0-9A-Za-z_-]+")) throw new Fail("9998", "微信授权失败"); // WeChat's codes are letters and digits
        return code;
    }

    private static void checkCode(String mobile, String code) throws Fail {
        Code sent = mobile == null ? null : codes.get(mobile);
        if (sent == null || !sent.value().equals(code) || sent.expiry() < System.currentTimeMillis()) throw new Fail("9998", "验证码错误");
        codes.remove(mobile);
    }

    /** Signs in the user of key, made on first use (nickname null: "用户" and the mobile's last four digits). */
    private static JSONObject signIn(String key, String mobile, String nickname, Call c) {
        boolean created = !users.containsKey(key);
        User u = users.computeIfAbsent(key, k -> newUser(mobile, nickname, c));
        u.info().put("newUserFlag", created ? 1 : 0);
        if (key.startsWith("wx:")) u.info().put("bindWxFlag", 1);
        return session(u);
    }

    /** A new session of the user: its tokens, the user info and id, as the login paths answer them. */
    private static JSONObject session(User u) {
        Session s = new Session(u, newToken(), System.currentTimeMillis() + REFRESH_MILLIS, new ConcurrentHashMap<>());
        byRefresh.put(s.refreshToken(), s);
        JSONObject tokenVo = new JSONObject(true);
        tokenVo.put("accessToken", issue(s));
        tokenVo.put("expiresSecond", ACCESS_SECONDS);
        tokenVo.put("refreshToken", s.refreshToken());
        JSONObject datas = new JSONObject(true);
        datas.put("subverterVo", u.info());
        datas.put("userId", u.userId());
        datas.put("tokenVo", tokenVo);
        return datas;
    }

    private static Object refresh(Call c) throws Fail {
        String token = c.params().getString("refreshToken");
        Session s = token == null ? null : byRefresh.get(token);
        if (s == null || s.refreshExpiry() < System.currentTimeMillis()) throw new Fail("9106", "refreshToken已过期");
        JSONObject datas = new JSONObject(true);
        datas.put("accessToken", issue(s));
        datas.put("expiresSecond", ACCESS_SECONDS);
        return datas;
    }

    private static Object logout(Call c) throws Fail {
        user(c, true);
        Session s = byAccess.get(c.token());
        s.access().keySet().forEach(byAccess::remove);
        byRefresh.remove(s.refreshToken());
        return null;
    }

    static Object markInfo(Call c) throws Fail {
        User u = user(c, false);
        JSONObject mark = (JSONObject) c.data("mark-info");
        if (u != null) {
            mark.put("userNo", u.userNo());
            mark.put("isNewUser", u.info().getIntValue("newUserFlag") == 1);
            if (!"A0".equals(u.info().getString("flippedUserLevel"))) mark.put("systemFlag", 0); // a user with a flipped plan studies the flipped courses
            mark.putAll(marks.getOrDefault(u.info().getString("mobile"), new JSONObject()));
        }
        return mark;
    }

    private static User newUser(String mobile, String nickname, Call c) {
        int id = ids.incrementAndGet();
        JSONObject info = (JSONObject) c.data("user");
        User u = new User(mobile, String.valueOf(id), String.valueOf(20000000 + id), info);
        info.put("mobile", mobile);
        info.put("userId", u.userId());
        info.put("userNo", u.userNo());
        info.put("nickname", nickname != null ? nickname : info.getString("nickname") + mobile.substring(7));
        return u;
    }

    private static String issue(Session s) {
        String token = newToken();
        s.access().put(token, System.currentTimeMillis() + ACCESS_SECONDS * 1000L);
        byAccess.put(token, s);
        return token;
    }

    private static String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
