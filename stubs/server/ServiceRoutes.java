// Part of the backend stand-in (see StubServer): payment, app versions, push status and reports. An order
// (payment/tradeCreate) is made for a goods item of data/service/goods.json and stays unpaid: no payment provider
// reports to this server, only a test's own call (paid) does, which also gives the user the goods' VIP days. The newest
// version (data/service/version.json, its APK under data/files/service/) is offered to an app whose "version" header
// is older; app/infos answers the legacy version list. The push switch, the complaints about comments and translations
// and the subtitle corrections are kept in memory.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class ServiceRoutes {
    /** One order: who made it, for what, how it is to be paid, and whether the payment provider reported it paid. */
    public static final class Order {
        public final long orderId;
        final Accounts.User user;
        public final String goodsNo, payType;
        final JSONObject goods;
        public volatile boolean paid;
        Order(long orderId, Accounts.User user, JSONObject goods, String payType) {
            this.orderId = orderId; this.user = user; this.goods = goods; this.goodsNo = goods.getString("goodsNo"); this.payType = payType;
        }
    }

    private static final Map<Long, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong(880000);
    private static final Map<String, Integer> pushOpen = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> reports = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(ServiceRoutes::tradeCreate, "payment/tradeCreate");
        StubServer.route(ServiceRoutes::queryOrder, "payment/queryOrder");
        StubServer.route(ServiceRoutes::newestVersion, "app/newestVersion");
        StubServer.route(c -> c.data("service/app-infos"), "app/infos");
        StubServer.route(ServiceRoutes::pushStatus, "push/alipush/updateOpenStatus");
        StubServer.route(c -> report(c, "comment"), "other/report/comment");
        StubServer.route(c -> report(c, "translate"), "other/report/translate");
        StubServer.route(c -> report(c, "errordata"), "users/submit/errordata");
    }

    static void reset() {
        orders.clear();
        pushOpen.clear();
        reports.clear();
    }

    /** For tests: the orders a user made, oldest first. */
    public static List<Order> orders(String userNo) {
        return orders.values().stream().filter(o -> o.user.userNo().equals(userNo)).sorted((a, b) -> Long.compare(a.orderId, b.orderId)).toList();
    }

    /** For tests only: the payment provider reports the order paid; its user gets the goods' VIP days. */
    public static void paid(long orderId) {
        Order o = orders.get(orderId);
        o.paid = true;
        long from = Math.max(System.currentTimeMillis(), o.user.info().getLongValue("vipDeadline"));
        o.user.info().put("vipFlag", 1);
        o.user.info().put("vipDeadline", from + o.goods.getLongValue("vipDays") * 24 * 3600 * 1000);
    }

    /** For tests: what was reported under a kind ("comment", "translate", "errordata"). */
    public static List<JSONObject> reports(String kind) { return reports.getOrDefault(kind, List.of()); }

    /** The push switch of the user ("1" on), as the mine page answers it: on once the device is bound, until switched off. */
    public static String pushFlag(String userNo, boolean bound) {
        Integer open = pushOpen.get(userNo);
        return open != null ? String.valueOf(open) : bound ? "1" : "0";
    }

    private static Object tradeCreate(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        String payType = c.params().getString("payType");
        if (!"1".equals(payType) && !"2".equals(payType)) throw new Fail("9998", "支付方式错误");
        JSONObject goods = null;
        for (Object g : (JSONArray) c.data("service/goods")) {
            if (((JSONObject) g).getString("goodsNo").equals(c.params().getString("goodsNo"))) goods = (JSONObject) g;
        }
        if (goods == null) throw new Fail("9998", "商品不存在");
        Order o = new Order(ids.incrementAndGet(), u, goods, payType);
        orders.put(o.orderId, o);
        JSONObject result = new JSONObject(true);
        if ("1".equals(payType)) {
            result.put("prepayStr", "app_id=stub&biz_content=" + o.orderId + "&total_amount=" + goods.getIntValue("price"));
        } else {
            result.put("prepayMap", new JSONObject(Map.of("appid", "wxstub", "partnerid", "stub", "prepayid", "wx" + o.orderId,
                    "noncestr", Long.toHexString(o.orderId), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stub")));
        }
        return answer(o, "orderResult", result);
    }

    /** tradeStatusCode 4 once paid, 1 while it waits for payment. */
    private static Object queryOrder(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        Order o = orders.get(c.params().getLongValue("orderId"));
        if (o == null || o.user != u) throw new Fail("9998", "订单不存在");
        JSONObject datas = answer(o, "tradeStatusCode", o.paid ? 4 : 1);
        datas.put("tradeStatusMsg", o.paid ? "支付成功" : "待支付");
        return datas;
    }

    private static JSONObject answer(Order o, String key, Object value) {
        JSONObject datas = new JSONObject(true);
        datas.put("orderId", o.orderId);
        datas.put("orderPaymentFee", o.goods.getIntValue("price"));
        datas.put(key, value);
        return datas;
    }

    /** The newest version, with status 0 (up to date) for an app whose version header is not older. */
    private static Object newestVersion(Call c) {
        JSONObject datas = (JSONObject) c.data("service/version");
        if (!older(c.headers().getFirst("version"), datas.getString("versionNum"))) datas.put("status", 0);
        return datas;
    }

    static boolean older(String version, String newest) {
        String[] a = (version == null ? "" : version).split("\\."), b = newest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static Object pushStatus(Call c) throws Fail {
        int open = c.params().getIntValue("openStatus");
        pushOpen.put(Accounts.user(c, true).userNo(), open);
        return new JSONObject(Map.of("openStatus", open));
    }

    private static Object report(Call c, String kind) {
        reports.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(c.params());
        return null;
    }
}
