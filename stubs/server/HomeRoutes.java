// Part of the backend stand-in (see StubServer): home and discovery. The program catalogue (data/home/programs.json:
// programs with their items, the category tree, the hot search words) answers the module, category, search, recent
// update, morning reading and program detail paths, the legacy ones under app/ included; long videos come from
// data/longvideo, search words from data/fanzhuan/words. Kept per user (subscriptions and play history: by MineRoutes): the choices
// posted from the home pop-ups, analytics records. Kept for all: the pop-ups queued (data/home/dialogs.json; the app
// asks for them unsigned), the web portal's QR login codes and who authorised them.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class HomeRoutes {
    private static final ConcurrentLinkedDeque<String> dialogs = new ConcurrentLinkedDeque<>();
    private static final Map<String, List<JSONObject>> choices = new ConcurrentHashMap<>(), records = new ConcurrentHashMap<>();
    private static final Set<String> courseMembers = ConcurrentHashMap.newKeySet();
    /** Login codes the web portal shows as QR codes: code to the user who authorised it ("" while pending). */
    private static final Map<String, String> webLogins = new ConcurrentHashMap<>();
    private static final long DAY = 24 * 3600 * 1000L;

    static void register() {
        StubServer.route(HomeRoutes::nextDialog, "appConfig/investDialog");
        StubServer.route(c -> new JSONObject(Map.of("hasCourse", courseMembers.contains(userNo(c)))), "user/index/course");
        StubServer.route(HomeRoutes::courseUrl, "user/index/course/url");
        StubServer.route(c -> record(choices, c), "appConfig/addInvest", "user/index/addition/update");
        StubServer.route(c -> record(records, c), "app/ana/data/add");
        StubServer.route(HomeRoutes::scan, "qr/scan");
        StubServer.route(HomeRoutes::authoriseWebLogin, "fz/oauth/loginByAliToken");
        StubServer.route(c -> new JSONObject(Map.of("hotSearchList", catalogue(c).getJSONArray("hotSearch"))), "appConfig/hotSearchList");
        StubServer.route(HomeRoutes::search, "app/renrabex/search");
        StubServer.route(HomeRoutes::moduleAlbums, "albumClassify/queryModuleAlbumList");
        StubServer.route(c -> page(moduleItems(c).stream().map(HomeRoutes::searchItem).toList(), c), "albumClassify/queryModuleItemList");
        StubServer.route(HomeRoutes::classifyList, "albumClassify/queryList");
        StubServer.route(HomeRoutes::classifyDetail, "albumClassify/queryDetail");
        StubServer.route(c -> new JSONObject(Map.of("flag", 0)), "albumClassify/checkRCCourseEntrance");
        StubServer.route(HomeRoutes::programsByClassify, "program/fetchProgramsByClassifyNo");
        StubServer.route(HomeRoutes::longVideos, "user/index/longVideo/list");
        StubServer.route(HomeRoutes::morningReading, "chendu/home/list");
        StubServer.route(HomeRoutes::recentUpdates, "programitem/queryRecentUpdates");
        StubServer.route(HomeRoutes::updatesOfDay, "programitem/queryRecentUpdatesToday");
        StubServer.route(HomeRoutes::programsByPrefixes, "program/fetchPrograms");
        StubServer.route(HomeRoutes::programItems, "programitem/fetch");
        StubServer.route(c -> program(c, c.params().getString("columnId")), "user/upload/column/single");
        StubServer.route(HomeRoutes::programItems, "user/upload/column/items");
        StubServer.route(c -> itemsWhere(c, i -> i.getString("id").equals(c.params().getString("id"))).stream().findFirst()
                .orElseThrow(() -> new Fail("9001", "节目不存在")), "user/upload/column/item/detail");
        StubServer.route(HomeRoutes::lastStudy, "program/queryLastStudyRecord");
    }

    static void reset() {
        dialogs.clear();
        choices.clear();
        records.clear();
        courseMembers.clear();
        webLogins.clear();
    }

    /** For tests, as the operators do: queues the home pop-up additionId (data/home/dialogs.json); the app asks unsigned. */
    public static void offerDialog(String additionId) {
        dialogs.add(additionId);
    }

    /** For tests, as a course purchase does: the user is asked to join the course's WeChat group. */
    public static void joinCourse(String userNo) {
        courseMembers.add(userNo);
    }

    /** For tests: what the user chose in the home pop-ups (additionId, or userAction with investId). */
    public static List<JSONObject> choices(String userNo) {
        return choices.getOrDefault(userNo, List.of());
    }

    /** For tests: the analytics records the user's screens added. */
    public static List<JSONObject> records(String userNo) {
        return records.getOrDefault(userNo, List.of());
    }

    /** For tests, as the web portal does: a new login code, shown as the QR code http://scan-host.example/qr/scan?code=.. */
    public static String webLoginCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        webLogins.put(code, "");
        return code;
    }

    /** For tests: the user who authorised the web portal's login code ("" while pending, null if unknown). */
    public static String webLogin(String code) {
        return webLogins.get(code);
    }

    /** For tests: the program prefixes the user subscribed to. */
    public static Set<String> subscriptions(String userNo) {
        return MineRoutes.library(userNo).subscriptions;
    }

    private static String userNo(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        return u == null ? "guest" : u.userNo();
    }

    private static JSONObject catalogue(Call c) {
        return (JSONObject) c.data("home/programs");
    }

    private static Object record(Map<String, List<JSONObject>> store, Call c) throws Fail {
        store.computeIfAbsent(userNo(c), u -> new CopyOnWriteArrayList<>()).add(c.params());
        return null;
    }

    /** The next pop-up the operators queued, once; none (null) when the queue is empty. */
    private static Object nextDialog(Call c) {
        String id = dialogs.poll();
        if (id == null) return null;
        JSONArray all = (JSONArray) c.data("home/dialogs");
        return all.stream().map(JSONObject.class::cast).filter(d -> id.equals(d.getString("additionId"))).findFirst().orElse(null);
    }

    /** The route of the course the home's guess-you-like offers (data/app/home.json: its trial item, of type 1 or 2). */
    private static Object courseUrl(Call c) throws Fail {
        return ((JSONObject) c.data("app/home")).getJSONArray("like").stream().map(JSONObject.class::cast)
                .filter(i -> List.of(1, 2).contains(i.getIntValue("type"))).map(i -> i.getString("routeUrl")).findFirst()
                .orElseThrow(() -> new Fail("9001", "暂无体验课"));
    }

    // ---- QR codes and the web portal login ----

    /** A scanned QR code of the app's host: a pending web login opens its authorisation page, a program code its detail. */
    private static Object scan(Call c) throws Fail {
        String code = String.valueOf(c.params().getString("code"));
        String route;
        if ("".equals(webLogins.get(code))) route = "renrabex:///go/qrLoginCheck?code=" + code;
        else route = programs(c).stream().filter(p -> p.getString("prefix").equals(code)).map(p -> p.getString("routeUrl")).findFirst()
                .orElseThrow(() -> new Fail("9002", "二维码已失效"));
        return new JSONObject(Map.of("routeUrl", route));
    }

    private static Object authoriseWebLogin(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        String code = c.params().getString("code");
        if (code == null || !"".equals(webLogins.get(code))) throw new Fail("9002", "二维码已失效");
        webLogins.put(code, u.userNo());
        return null;
    }

    // ---- the catalogue: programs and their items ----

    private static List<JSONObject> programs(Call c) {
        return catalogue(c).getJSONArray("programs").stream().map(JSONObject.class::cast).toList();
    }

    /** The programs of "prefixstr", comma-separated (a discover home asks for a category's programs at once). */
    private static Object programsByPrefixes(Call c) throws Fail {
        List<JSONObject> out = new ArrayList<>();
        for (String prefix : String.valueOf(c.params().getString("prefixstr")).split(",")) out.add(program(c, prefix));
        return out;
    }

    /** A program as its detail page reads it, with the user's subscription and the item counts per subcategory. */
    static JSONObject program(Call c, String prefix) throws Fail {
        JSONObject p = programs(c).stream().filter(x -> x.getString("prefix").equals(prefix)).findFirst()
                .orElseThrow(() -> new Fail("9001", "节目不存在"));
        JSONObject out = new JSONObject(true);
        for (String k : List.of("prefix", "title", "description", "type", "count", "program_level", "labelList", "userRouter")) out.put(k, p.get(k));
        out.put("icon_img", "");
        out.put("content_type", 6);
        out.put("subscribeFlag", subscriptions(userNo(c)).contains(prefix) ? 1 : 0);
        out.put("count_category", List.of("全部||" + p.getJSONArray("items").size()));
        out.put("route_url", p.getString("routeUrl"));
        return out;
    }

    /** Every item of the catalogue (newest first), in the shape the program lists and players read. */
    private static List<JSONObject> items(Call c) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long sinceMidnight = System.currentTimeMillis() - today; // read once: a day's items keep their order (no item is dated after now: 8:00, or earlier before then)
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : programs(c)) {
            JSONArray list = p.getJSONArray("items");
            for (int i = 0; i < list.size(); i++) {
                JSONObject raw = list.getJSONObject(i), item = new JSONObject(true);
                item.put("id", raw.getOrDefault("id", raw.getString("filename")));
                for (String k : List.of("filename", "title", "duration", "description")) item.put(k, raw.get(k));
                item.put("prefix", p.getString("prefix"));
                item.put("program_title", p.getString("title"));
                item.put("program_type", p.getIntValue("type"));
                item.put("content_type", "PROGRAMITEM");
                item.put("locked_flag", 0);
                item.put("order_no", i + 1);
                item.put("type", 1);
                for (String k : List.of("mp3", "lrc", "explain_ali2")) // its own files, with a query as the file host's signed links carry (the app takes the extension from it)
                    if (raw.containsKey(k)) item.put(k, c.base() + "files/program/" + raw.getString(k) + "?v=1");
                item.put("icon_url", "");
                long time = today - raw.getIntValue("days") * DAY + Math.min(8 * 3600 * 1000L, sinceMidnight / 2) + i * 1000L;
                item.put("update_time", time);
                item.put("update_date", time);
                item.put("isUgc", p.getBooleanValue("ugc"));
                item.put("programRouteUrl", p.getString("routeUrl"));
                item.put("route_url", "renrabex:///go/programResource?fileNameStr=" + raw.getString("filename"));
                all.add(item);
            }
        }
        all.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("update_time")).reversed());
        return all;
    }

    static List<JSONObject> itemsWhere(Call c, Predicate<JSONObject> test) {
        return items(c).stream().filter(test).toList();
    }

    /** A program's items in order (desc=1: latest first), with a keyword filter; pages by pageNumber/pageNum or after fileName. */
    private static Object programItems(Call c) {
        JSONObject q = c.params();
        String prefix = q.containsKey("columnId") ? q.getString("columnId") : q.getString("prefix"), keyword = q.getString("keyword");
        List<JSONObject> list = new ArrayList<>(itemsWhere(c, i -> i.getString("prefix").equals(prefix)
                && (keyword == null || keyword.isEmpty() || i.getString("title").toLowerCase().contains(keyword.toLowerCase()))));
        list.sort(Comparator.comparingInt(i -> i.getIntValue("order_no")));
        if (q.getIntValue("desc") == 1) java.util.Collections.reverse(list);
        int size = q.getIntValue("pageSize") > 0 ? q.getIntValue("pageSize") : 20, from;
        String after = q.getString("fileName");
        if (after != null) {
            from = 0;
            for (int i = 0; i < list.size(); i++) if (list.get(i).getString("filename").equals(after)) from = i + 1;
        } else {
            from = Math.max(0, (q.containsKey("pageNumber") ? q.getIntValue("pageNumber") : q.getIntValue("pageNum")) * size);
        }
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    /** The item the user played last in the program (the legacy history the players post). */
    private static Object lastStudy(Call c) throws Fail {
        String prefix = c.params().getString("prefix");
        List<String> played = new ArrayList<>(MineRoutes.library(userNo(c)).history.keySet()); // MineRoutes keeps the history
        java.util.Collections.reverse(played);
        JSONObject datas = new JSONObject(true);
        for (String f : played) {
            List<JSONObject> hit = itemsWhere(c, i -> i.getString("filename").equals(f) && i.getString("prefix").equals(prefix));
            if (!hit.isEmpty()) {
                datas.put("programItemInfo", hit.get(0));
                datas.put("studyDay", LocalDate.now().toString());
                break;
            }
        }
        return datas;
    }

    // ---- lists: modules, categories, recent updates, morning reading, long videos ----

    private static JSONObject page(List<?> all, Call c) {
        int size = 10, num = Math.max(1, c.params().getIntValue("pageNum"));
        JSONObject page = new JSONObject(true);
        page.put("list", new ArrayList<>(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size))));
        page.put("pageNum", num);
        page.put("pages", Math.max(1, (all.size() + size - 1) / size));
        page.put("total", all.size());
        return page;
    }

    private static List<JSONObject> inModule(Call c) {
        String module = c.params().getString("moduleNo");
        return programs(c).stream().filter(p -> p.getString("module") != null && p.getString("module").equals(module)).toList();
    }

    private static Object moduleAlbums(Call c) {
        return page(inModule(c).stream().map(p -> {
            JSONObject a = new JSONObject(true);
            a.put("albumNo", p.getString("prefix"));
            a.put("albumType", "PROGRAM");
            a.put("albumTitle", p.getString("title"));
            a.put("albumDesc", p.getString("description"));
            a.put("albumCoverPic", "");
            a.put("resourceCount", p.getJSONArray("items").size());
            a.put("albumStudyCount", p.getIntValue("count"));
            a.put("albumLevel", p.getString("program_level"));
            a.put("albumRouteUrl", p.getString("routeUrl"));
            return a;
        }).toList(), c);
    }

    private static List<JSONObject> moduleItems(Call c) {
        Set<String> prefixes = inModule(c).stream().map(p -> p.getString("prefix")).collect(Collectors.toSet());
        return itemsWhere(c, i -> prefixes.contains(i.getString("prefix")));
    }

    /** An item as search and the module item list read it (camel-case names). */
    private static JSONObject searchItem(JSONObject i) {
        JSONObject s = new JSONObject(true);
        for (String k : List.of("id", "filename", "title", "duration", "description", "prefix", "mp3")) s.put(k, i.get(k));
        s.put("programTitle", i.getString("program_title"));
        s.put("programType", i.getIntValue("program_type"));
        s.put("coverPic", "");
        s.put("lockedFlag", 0);
        s.put("type", 1);
        s.put("updateTime", String.valueOf(i.getLongValue("update_time")));
        s.put("routeUrl", "renrabex:///go/programResource?fileNameStr=" + i.getString("filename"));
        return s;
    }

    private static List<JSONObject> classifies(Call c) {
        return catalogue(c).getJSONArray("classify").stream().map(JSONObject.class::cast).toList();
    }

    private static String classifyRoute(String classifyNo) {
        return "renrabex:///go/programList?classifyNo=" + classifyNo;
    }

    private static Object classifyList(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject k : classifies(c)) {
            JSONObject a = new JSONObject(true);
            a.put("classifyNo", k.getString("classifyNo"));
            a.put("classifyName", k.getString("classifyName"));
            a.put("classifyIcon", "");
            a.put("classifyRouteUrl", classifyRoute(k.getJSONArray("children").getJSONObject(0).getString("classifyNo")));
            a.put("childClassifyList", k.getJSONArray("children").stream().map(JSONObject.class::cast).map(ch -> {
                JSONObject child = new JSONObject(true);
                child.putAll(ch);
                child.put("classifyRouteUrl", classifyRoute(ch.getString("classifyNo")));
                return child;
            }).toList());
            list.add(a);
        }
        return new JSONObject(Map.of("albumClassifyList", list));
    }

    /** A category (or one of its children): its name and the children, each a tab of the program list. */
    private static Object classifyDetail(Call c) throws Fail {
        String no = c.params().getString("classifyNo");
        for (JSONObject k : classifies(c)) {
            JSONArray children = k.getJSONArray("children");
            if (k.getString("classifyNo").equals(no) || children.stream().anyMatch(ch -> no.equals(((JSONObject) ch).getString("classifyNo")))) {
                JSONObject datas = new JSONObject(true);
                datas.put("classifyName", k.getString("classifyName"));
                datas.put("childClassifyList", children);
                return datas;
            }
        }
        throw new Fail("9001", "分类不存在");
    }

    /** The programs of a category from offset on, ten at a time (the legacy list). */
    private static Object programsByClassify(Call c) throws Fail {
        String no = c.params().getString("classifyNo");
        int offset = c.params().getIntValue("offset");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : programs(c)) if (no != null && no.equals(p.getString("classifyNo"))) list.add(program(c, p.getString("prefix")));
        return list.subList(Math.min(offset, list.size()), Math.min(offset + 10, list.size()));
    }

    /** The items updated before timeStamp, newest first, with the number of updates per day. */
    private static Object recentUpdates(Call c) {
        long before = c.params().getLongValue("timeStamp");
        List<JSONObject> list = itemsWhere(c, i -> before <= 0 || i.getLongValue("update_time") < before);
        Map<LocalDate, Long> perDay = list.stream().collect(Collectors.groupingBy(i -> day(i.getLongValue("update_time")),
                java.util.TreeMap::new, Collectors.counting()));
        JSONObject datas = new JSONObject(true);
        datas.put("dayCountList", perDay.entrySet().stream().map(e -> new JSONObject(Map.of("date", e.getKey().toString(),
                "count", e.getValue(), "timestamp", e.getKey().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()))).toList());
        datas.put("updateList", list.subList(0, Math.min(20, list.size())));
        return datas;
    }

    /** The items updated on queryDay (yyyyMMdd) before timeStamp (0: all), the ten latest, newest first. */
    private static Object updatesOfDay(Call c) {
        long before = c.params().getLongValue("timeStamp");
        String queryDay = c.params().getString("queryDay");
        LocalDate date = queryDay == null || queryDay.isEmpty() ? LocalDate.now() : LocalDate.parse(queryDay, DateTimeFormatter.BASIC_ISO_DATE);
        List<JSONObject> list = new ArrayList<>(itemsWhere(c, i -> day(i.getLongValue("update_time")).equals(date)
                && (before <= 0 || i.getLongValue("update_time") < before)));
        return new JSONObject(Map.of("updateList", list.subList(0, Math.min(10, list.size()))));
    }

    private static LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The audio programs with their three latest items. */
    private static Object morningReading(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : programs(c)) {
            if (p.getIntValue("type") != 0 || p.getBooleanValue("ugc")) continue;
            JSONObject m = new JSONObject(true);
            for (String k : List.of("prefix", "title", "description", "routeUrl")) m.put(k, p.get(k));
            m.put("items", itemsWhere(c, i -> i.getString("prefix").equals(p.getString("prefix"))).stream().limit(3).map(i -> {
                JSONObject r = new JSONObject(true);
                r.putAll(i);
                r.put("update_time", String.valueOf(i.getLongValue("update_time")));
                r.put("contentType", "PROGRAMITEM");
                return r;
            }).toList());
            list.add(m);
        }
        return new JSONObject(Map.of("programs", list));
    }

    /** Every long-video episode (data/longvideo/collections.json) as a list entry, ten a page. */
    private static Object longVideos(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Object g : ((JSONObject) c.data("longvideo/collections")).getJSONArray("collections")) {
            JSONObject collection = (JSONObject) g;
            for (Object e : collection.getJSONArray("episodes")) {
                JSONObject ep = (JSONObject) e, v = new JSONObject(true);
                for (String k : List.of("lid", "title", "cover", "duration", "hard")) v.put(k, ep.get(k));
                v.put("vip", collection.getIntValue("vipFlag"));
                v.put("prefix", String.valueOf(collection.getIntValue("gid")));
                v.put("routeUrl", "one:///longVideo/collectionVideo?lid=" + ep.getIntValue("lid"));
                list.add(new JSONObject(Map.of("type", 1, "videoLong", v)));
            }
        }
        JSONObject page = page(list, c);
        return new JSONObject(Map.of("list", page.get("list")));
    }

    // ---- search ----

    /** Words, programs and program items matching vagueSearchText; searchType 0 all, 1/9 words, 2 programs, 4 items, 3 dubbing. */
    private static Object search(Call c) {
        String text = String.valueOf(c.params().getString("vagueSearchText")).trim().toLowerCase(), type = c.params().getString("searchType");
        JSONObject datas = new JSONObject(true);
        if (text.isEmpty()) return datas;
        boolean all = "0".equals(type) || type == null;
        if (all || "1".equals(type) || "9".equals(type)) {
            Set<String> seen = new LinkedHashSet<>();
            List<Object> words = new ArrayList<>();
            for (Object unit : ((JSONObject) c.data("fanzhuan/words")).values()) {
                for (Object w : (JSONArray) unit) {
                    JSONObject word = (JSONObject) w;
                    if (word.getString("word").toLowerCase().contains(text) && seen.add(word.getString("wordNo"))) words.add(word);
                }
            }
            datas.put("word", words);
        }
        if (all || "2".equals(type)) {
            datas.put("program", programs(c).stream().filter(p -> matches(p.getString("title"), text) || matches(p.getString("description"), text)).map(p -> {
                JSONObject s = new JSONObject(true);
                for (String k : List.of("prefix", "title", "description", "type", "creator", "routeUrl")) s.put(k, p.get(k));
                s.put("coverPic", "");
                s.put("contentType", 6);
                return s;
            }).toList());
        }
        if (all || "4".equals(type)) {
            datas.put("programItem", itemsWhere(c, i -> matches(i.getString("title"), text)).stream().map(HomeRoutes::searchItem).toList());
        }
        if (all || "3".equals(type)) datas.put("dubMaterial", List.of());
        return datas;
    }

    private static boolean matches(String s, String text) {
        return s != null && s.toLowerCase().contains(text);
    }
}
