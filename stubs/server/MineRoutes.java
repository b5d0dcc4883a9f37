// Part of the backend stand-in (see StubServer): the Plan and Mine tabs' lists. Programs and their items, uploaders,
// medals, course-fee coupon cards and purposes come from data/mine, dubbing groups from DubRoutes. What each user does is kept in
// memory: the play history (users/update/history, as the player reports it), program subscriptions and collections
// (cancelled from the collections page through users/update/history too),
// subscribed dubbing groups, uploaded files and published columns (the upload web page stands outside the app), the
// course-fee ledger and the chosen purposes. Medals are earned from the study days and words FanzhuanRoutes keeps;
// the message centre lists FanzhuanRoutes' messages (data/fanzhuan/messages.json) with the read state it keeps.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class MineRoutes {
    /** One user's lists: history (filename -> time played, newest last), subscribed program prefixes, collected items,
     *  subscribed dubbing groups, uploads, published columns, the course-fee ledger and the coupons held, purposes. */
    public static final class Library {
        public final Map<String, Long> history = new LinkedHashMap<>();
        public final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
        public final Set<String> collections = ConcurrentHashMap.newKeySet();
        public final Set<Integer> dubGroups = ConcurrentHashMap.newKeySet();
        public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
        public final List<JSONObject> columns = new CopyOnWriteArrayList<>();
        public final List<JSONObject> fees = new CopyOnWriteArrayList<>();
        public final List<JSONObject> coupons = new CopyOnWriteArrayList<>();
        public volatile String purposes;
    }

    private static final Map<String, Library> users = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(MineRoutes::played, "users/update/history");
        StubServer.route(c -> { synchronized (library(c)) { library(c).history.clear(); } return ""; }, "users/emptyHistory");
        StubServer.route(MineRoutes::historyList, "usersData/historyList");
        StubServer.route(MineRoutes::recent, "user/history/list");
        StubServer.route(c -> { library(c).subscriptions.add(required(c, "subscribe")); return ""; }, "users/update/subscribe");
        StubServer.route(MineRoutes::unsubscribe, "users/delete/subscribe");
        StubServer.route(MineRoutes::subscribeList, "usersData/subscribeList");
        StubServer.route(c -> { library(c).collections.add(required(c, "collection")); return ""; }, "users/update/collection");
        StubServer.route(c -> { library(c).collections.remove(required(c, "collection")); return ""; }, "users/delete/collection");
        StubServer.route(MineRoutes::collectionList, "usersData/collectionList");
        StubServer.route(c -> { library(c).dubGroups.add(c.params().getIntValue("gid")); return null; }, "dub/material/group/collect");
        StubServer.route(c -> { library(c).dubGroups.remove(c.params().getIntValue("gid")); return null; }, "dub/material/group/cancleCollect");
        StubServer.route(MineRoutes::dubGroupList, "dub/material/group/collect/list");
        StubServer.route(MineRoutes::captive, "user/index/world/self");
        StubServer.route(MineRoutes::followed, "user/index/world/collect");
        StubServer.route(c -> c.data("mine/purposes"), "appConfig/purposeList");
        StubServer.route(c -> { library(c).purposes = required(c, "purposes"); return null; }, "appConfig/savePurposes");
        StubServer.route(MineRoutes::uploadList, "user/upload/list");
        StubServer.route(MineRoutes::columnList, "user/upload/column/list");
        StubServer.route(MineRoutes::uploader, "user/upload/column/userInfo");
        StubServer.route(MineRoutes::couponList, "fz/subverter/queryCouponList");
        StubServer.route(MineRoutes::feeHistory, "fz/subverter/queryUserCouponHistoryList");
        StubServer.route(MineRoutes::medals, "fz/subverter/queryMedalList");
        StubServer.route(MineRoutes::messages, "message/pageList");
        StubServer.route(MineRoutes::readMessages, "message/read");
    }

    static void reset() {
        users.clear();
    }

    /** For tests: what the user (by user number) keeps. */
    public static Library library(String userNo) {
        return users.computeIfAbsent(userNo, u -> new Library());
    }

    /** For tests, as the operator: gives the user a coupon card of data/mine/coupons.json; its fee joins the ledger. */
    public static void grantCoupon(String userNo, String couponCardNo) {
        for (Object o : (JSONArray) StubServer.data("mine/coupons", "")) {
            JSONObject card = (JSONObject) o;
            if (!couponCardNo.equals(card.getString("couponCardNo"))) continue;
            Library l = library(userNo);
            l.coupons.add(card);
            JSONObject entry = new JSONObject(true);
            entry.put("fee", card.getIntValue("couponCardFee"));
            entry.put("time", System.currentTimeMillis());
            entry.put("title", card.getString("couponCardTitle"));
            l.fees.add(entry);
            return;
        }
        throw new IllegalArgumentException("no coupon card " + couponCardNo);
    }

    private static String required(Call c, String name) throws Fail {
        String value = c.params().getString(name);
        if (value == null || value.isEmpty()) throw new Fail("9001", "缺少参数" + name);
        return value;
    }

    private static Accounts.User user(Call c) throws Fail { return Accounts.user(c, true); }

    private static Library library(Call c) throws Fail { return library(user(c).userNo()); }

    private static JSONObject programs(Call c) { return (JSONObject) c.data("mine/programs"); }

    private static List<JSONObject> list(JSONObject data, String key) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : data.getJSONArray(key)) l.add((JSONObject) o);
        return l;
    }

    /** A program item (or a radio, for type BROADCAST) by its file name; else one of the program or home catalogues. */
    private static JSONObject item(Call c, String filename) {
        JSONObject data = programs(c);
        for (String key : new String[]{"items", "radios"}) {
            for (JSONObject i : list(data, key)) if (filename.equals(i.getString("filename"))) return i;
        }
        return ProgramRoutes.item(c, filename);
    }

    private static JSONObject program(Call c, String prefix) {
        for (JSONObject p : list(programs(c), "programs")) if (prefix.equals(p.getString("prefix"))) return p;
        return null;
    }

    /** The player reports an item played ("filename", add=true); it moves to the top of the history. The collections
     *  page cancels collected items here with action 1, add=false and "filename" a list such as "a|prefix,R9,". */
    private static Object played(Call c) throws Fail {
        String filename = required(c, "filename");
        if ("1".equals(c.params().getString("action")) && "false".equals(c.params().getString("add"))) {
            for (String f : filename.split(",")) library(c).collections.remove(f.split("\\|")[0]);
            return "";
        }
        if (item(c, filename) == null) throw new Fail("9998", "节目不存在");
        Library l = library(c);
        synchronized (l) {
            l.history.remove(filename);
            if (!"false".equals(c.params().getString("add"))) l.history.put(filename, System.currentTimeMillis());
        }
        return "";
    }

    /** The history, newest first, each item with the time it was played as update_date. */
    private static List<JSONObject> history(Call c) throws Fail {
        Library l = library(c);
        List<JSONObject> out = new ArrayList<>();
        synchronized (l) {
            for (Map.Entry<String, Long> e : l.history.entrySet()) {
                JSONObject i = (JSONObject) item(c, e.getKey()).clone();
                i.put("update_date", e.getValue());
                i.put("history_create_time", e.getValue());
                i.put("collectFlag", l.collections.contains(e.getKey()) ? 1 : 0);
                out.add(0, i);
            }
        }
        return out;
    }

    /** Play history in one page: a later page (timestamp past 0) is empty. */
    private static Object historyList(Call c) throws Fail {
        return c.params().getLongValue("timestamp") > 0 ? new JSONArray() : new JSONArray(new ArrayList<>(history(c)));
    }

    /** The Plan tab's "recently read": the newest history items (limit), in the home card shape. */
    private static Object recent(Call c) throws Fail {
        if (Accounts.user(c, false) == null) return List.of();
        int limit = c.params().getIntValue("limit") > 0 ? c.params().getIntValue("limit") : 2;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject i : history(c)) {
            if (out.size() == limit) break;
            out.add(card(i));
        }
        return out;
    }

    private static JSONObject card(JSONObject item) {
        JSONObject card = new JSONObject(true);
        card.put("title", item.getString("title"));
        card.put("programTitle", item.getString("program_title"));
        int d = item.getIntValue("duration");
        card.put("duration", String.format("%02d:%02d", d / 60, d % 60));
        card.put("iconImg", item.getString("icon_url"));
        card.put("iconUrl", item.getString("icon_url"));
        card.put("routeUrl", item.getString("route_url"));
        card.put("type", item.getIntValue("program_type"));
        card.put("userLevel", "");
        return card;
    }

    /** "subscribe": prefixes separated by commas. */
    private static Object unsubscribe(Call c) throws Fail {
        Library l = library(c);
        for (String prefix : required(c, "subscribe").split(",")) l.subscriptions.remove(prefix.trim());
        return "";
    }

    /** The subscribed programs in one page (a later page, timestamp past 0, is empty), most recently updated first
     *  (orderType 1) or in data order. */
    private static Object subscribeList(Call c) throws Fail {
        if (Accounts.user(c, false) == null || c.params().getLongValue("timestamp") > 0) return List.of();
        Library l = library(c);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list(programs(c), "programs")) {
            if (!l.subscriptions.contains(p.getString("prefix"))) continue;
            JSONObject v = (JSONObject) p.clone();
            v.put("subscribeFlag", 1);
            v.put("update_date", p.getLongValue("updateTime"));
            out.add(v);
        }
        for (String prefix : l.subscriptions) { // programs of the home catalogue (subscribed on their detail page)
            if (program(c, prefix) == null) try { out.add(HomeRoutes.program(c, prefix)); } catch (Fail unknown) { }
        }
        if (c.params().getIntValue("orderType") != 2) out.sort((a, b) -> Long.compare(b.getLongValue("updateTime"), a.getLongValue("updateTime")));
        return out;
    }

    private static Object collectionList(Call c) throws Fail {
        if (c.params().getLongValue("timestamp") > 0) return new JSONArray();
        List<JSONObject> out = new ArrayList<>();
        for (String f : library(c).collections) {
            JSONObject i = item(c, f);
            if (i != null) out.add(i);
        }
        return out;
    }

    /** The dubbing groups the user collected, as DubRoutes' catalogue shows them. */
    private static Object dubGroupList(Call c) throws Fail {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : DubRoutes.groups(c, user(c).userNo())) if (g.getIntValue("collected") == 1) out.add(g);
        return CommunityRoutes.page(out, c);
    }

    /** My small world, "growing": what the user is learning (programs of the history), then what comes next. */
    private static Object captive(Call c) throws Fail {
        List<JSONObject> current = new ArrayList<>();
        Set<String> seen = ConcurrentHashMap.newKeySet();
        for (JSONObject i : history(c)) if (seen.add(i.getString("prefix"))) current.add(card(i));
        JSONObject datas = new JSONObject(true);
        datas.put("current", current);
        datas.put("next", current.isEmpty() ? List.of() : programs(c).getJSONArray("next"));
        return datas;
    }

    /** My small world, "followed": the newest item of each subscribed program. */
    private static Object followed(Call c) throws Fail {
        Library l = library(c);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : list(programs(c), "programs")) {
            if (!l.subscriptions.contains(p.getString("prefix"))) continue;
            JSONObject newest = null;
            for (JSONObject i : list(programs(c), "items")) {
                if (p.getString("prefix").equals(i.getString("prefix")) && (newest == null || i.getLongValue("update_time") > newest.getLongValue("update_time"))) newest = i;
            }
            if (newest != null) out.add(card(newest));
        }
        return out;
    }

    /** My uploaded files (newest first), 15 a page. */
    private static Object uploadList(Call c) throws Fail {
        List<JSONObject> all = new ArrayList<>(library(c).uploads);
        int size = c.params().getIntValue("pageSize") > 0 ? c.params().getIntValue("pageSize") : 15;
        int num = Math.max(1, c.params().getIntValue("pageNum"));
        JSONObject datas = new JSONObject(true);
        datas.put("list", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size)))));
        return datas;
    }

    /** The published columns of an uploader ("userNo"), or mine without it. */
    private static Object columnList(Call c) throws Fail {
        String userNo = c.params().getString("userNo");
        if (userNo == null || userNo.isEmpty()) return new ArrayList<>(library(c).columns);
        JSONObject uploader = ((JSONObject) c.data("mine/uploads")).getJSONObject(userNo);
        return uploader == null ? new ArrayList<>(library(userNo).columns) : uploader.getJSONArray("columns");
    }

    private static Object uploader(Call c) throws Fail {
        String userNo = required(c, "userNo");
        JSONObject uploader = ((JSONObject) c.data("mine/uploads")).getJSONObject(userNo);
        JSONObject datas = new JSONObject(true);
        if (uploader == null) {
            if (!library(userNo).columns.isEmpty() || !library(userNo).uploads.isEmpty()) datas.put("uploadCount", String.valueOf(library(userNo).uploads.size()));
            return datas;
        }
        datas.put("name", uploader.getString("name"));
        datas.put("head", uploader.getString("head"));
        int count = 0;
        for (Object o : uploader.getJSONArray("columns")) count += ((JSONObject) o).getIntValue("filesCount");
        datas.put("uploadCount", String.valueOf(count));
        return datas;
    }

    /** The fee the ledger holds (usable) and has spent (used), in cents. */
    private static JSONObject fee(Library l) {
        long usable = 0, used = 0;
        for (JSONObject e : l.fees) {
            usable += e.getLongValue("fee");
            if (e.getLongValue("fee") < 0) used -= e.getLongValue("fee");
        }
        JSONObject datas = new JSONObject(true);
        datas.put("usableFee", usable);
        datas.put("usedFee", used);
        return datas;
    }

    private static Object couponList(Call c) throws Fail {
        Accounts.User u = user(c);
        Library l = library(u.userNo());
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject card : l.coupons) {
            JSONObject v = (JSONObject) card.clone();
            v.put("userNo", u.userNo());
            v.put("cuNo", u.userNo() + "-" + card.getString("couponCardNo"));
            v.put("createTime", 0);
            v.put("creater", "");
            v.put("updater", "");
            cards.add(v);
        }
        JSONObject datas = CommunityRoutes.page(cards, c);
        datas.putAll(fee(l));
        return datas;
    }

    private static Object feeHistory(Call c) throws Fail {
        Library l = library(c);
        List<JSONObject> entries = new ArrayList<>(l.fees);
        java.util.Collections.reverse(entries);
        JSONObject datas = CommunityRoutes.page(entries, c);
        datas.putAll(fee(l));
        return datas;
    }

    /** Every medal, earned ("gets" 1) once the user's study days or collected words reach its need. */
    private static Object medals(Call c) throws Fail {
        FanzhuanRoutes.Progress p = FanzhuanRoutes.progress(user(c).userNo());
        long days = p.minutes.values().stream().filter(m -> m > 0).count();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : (JSONArray) c.data("mine/medals")) {
            JSONObject m = (JSONObject) o;
            long have = "words".equals(m.getString("rule")) ? p.words.size() : days;
            m.put("gets", have >= m.getIntValue("need") ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    /** The message centre's page (pageNum, pageSize), newest first; status 1 once read. */
    private static Object messages(Call c) throws Fail {
        Set<Integer> read = FanzhuanRoutes.progress(user(c).userNo()).readMessages;
        List<JSONObject> all = new ArrayList<>();
        for (Object o : (JSONArray) c.data("fanzhuan/messages")) {
            JSONObject m = (JSONObject) o, item = new JSONObject(true);
            item.put("id", m.getIntValue("msgId"));
            item.put("title", m.getString("msgTitle"));
            item.put("content", m.getString("msgContent"));
            item.put("cover", m.getString("imgUrl"));
            item.put("logo", m.getString("imgUrl"));
            item.put("link", m.getString("routeUrl"));
            item.put("time", m.getLongValue("createTime"));
            item.put("status", read.contains(m.getIntValue("msgId")) ? 1 : 0);
            all.add(item);
        }
        all.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        JSONObject page = CommunityRoutes.page(all, c);
        page.put("items", page.remove("list"));
        return page;
    }

    /** Marks one message ("msgId") read, or every message when it is empty. */
    private static Object readMessages(Call c) throws Fail {
        Set<Integer> read = FanzhuanRoutes.progress(user(c).userNo()).readMessages;
        String id = c.params().getString("msgId");
        for (Object o : (JSONArray) c.data("fanzhuan/messages")) {
            int msgId = ((JSONObject) o).getIntValue("msgId");
            if (id == null || id.isEmpty() || id.equals(String.valueOf(msgId))) read.add(msgId);
        }
        return "";
    }
}
