// Part of the backend stand-in (see StubServer): security codes, sign-in by mobile, access/refresh tokens, logout,
// user info and mark info. Users, codes and tokens live in memory; new users start from data/user.json.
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

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, Code> codes = new ConcurrentHashMap<>();
    private static final Map<String, Session> byAccess = new ConcurrentHashMap<>(), byRefresh = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(10000);
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        StubServer.route(Accounts::sendCode, "securityCode/send");
        StubServer.route(Accounts::login, "oauth/loginByMobile", "fz/oauth/loginByMobile");
        StubServer.route(Accounts::refresh, "oauth/refresToken");
        StubServer.route(Accounts::logout, "oauth/logout", "fz/oauth/logout");
        StubServer.route(c -> user(c, true).info(), "subverter/info");
        StubServer.route(Accounts::markInfo, "subverter/markInfo", "app/bindLabel");
    }

    static void reset() {
        users.clear();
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
        byAccess.values().stream().filter(s -> s.user().mobile().equals(mobile)).forEach(s -> s.access().replaceAll((t, e) -> 0L));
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
        String mobile = c.params().getString("mobile"), code = c.params().getString("securityCode");
        Code sent = mobile == null ? null : codes.get(mobile);
        if (sent == null || !sent.value().equals(code) || sent.expiry() < System.currentTimeMillis()) throw new Fail("9998", "验证码错误");
        codes.remove(mobile);
        boolean created = !users.containsKey(mobile);
        User u = users.computeIfAbsent(mobile, m -> newUser(m, c));
        u.info().put("newUserFlag", created ? 1 : 0);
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

    private static Object markInfo(Call c) throws Fail {
        User u = user(c, false);
        JSONObject mark = (JSONObject) c.data("mark-info");
        if (u != null) {
            mark.put("userNo", u.userNo());
            mark.put("isNewUser", u.info().getIntValue("newUserFlag") == 1);
            if (!"A0".equals(u.info().getString("flippedUserLevel"))) mark.put("systemFlag", 0); // a user with a flipped plan studies the flipped courses
        }
        return mark;
    }

    private static User newUser(String mobile, Call c) {
        int id = ids.incrementAndGet();
        JSONObject info = (JSONObject) c.data("user");
        User u = new User(mobile, String.valueOf(id), String.valueOf(20000000 + id), info);
        info.put("mobile", mobile);
        info.put("userId", u.userId());
        info.put("userNo", u.userNo());
        info.put("nickname", info.getString("nickname") + mobile.substring(7));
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
