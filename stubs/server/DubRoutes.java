// Part of the backend stand-in (see StubServer): dubbing (dub/...). Materials, categories, groups, the home modules
// and the other dubbers' works and comments come from data/dub/catalog.json; each material's subtitles are the SRT
// file data/files/dub/<materialNo>.srt, its videos data/files/dub/clip.mp4. What users do is kept in memory: works
// published, their visibility and removal, likes and collects of works, comments added and deleted (the groups collected: MineRoutes).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class DubRoutes {
    static final int PRIVATE = 1, PUBLIC = 2;
    /** Works published by users (the data file's works come first). */
    private static final List<JSONObject> published = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private static final Set<String> removed = ConcurrentHashMap.newKeySet();
    /** workNo -> users who like / collect it (the groups a user collects are MineRoutes'). */
    private static final Map<String, Set<String>> likes = new ConcurrentHashMap<>(), collects = new ConcurrentHashMap<>();
    private static final List<JSONObject> comments = new CopyOnWriteArrayList<>();
    private static final Set<String> deletedComments = ConcurrentHashMap.newKeySet();
    /** Users who published or commented: their nickname and portrait as the works and comments show them. */
    private static final Map<String, JSONObject> people = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(100);

    static void register() {
        StubServer.route(DubRoutes::homeModules, "dub/material/module/queryList/v2");
        StubServer.route(DubRoutes::oldModules, "dub/material/module/queryList");
        StubServer.route(c -> page(materials(c).stream().filter(m -> m.getString("classifyNo").equals(c.params().getString("classifyNo"))).toList(), c),
                "dub/material//module/listMore");
        StubServer.route(c -> JSONObject.parseObject("{}").fluentPut("classifyList", catalog(c).getJSONArray("classifies")), "dub/material/classify/queryList");
        StubServer.route(DubRoutes::byCondition, "dub/material/queryListByCondition");
        StubServer.route(c -> page(groups(c, viewer(c)), c), "dub/material/group/list");
        StubServer.route(DubRoutes::groupItems, "dub/material/group/item/list");
        StubServer.route(DubRoutes::materialDetail, "dub/material/queryDetail");
        StubServer.route(c -> material(c, required(c, "materialNo")), "dub/material/queryDubDetail");
        StubServer.route(c -> work(c, rawWork(c, required(c, "workNo")), viewer(c)), "dub/work/queryDetail");
        StubServer.route(c -> { users(likes, c, required(c, "workNo")).add(signedIn(c)); return null; }, "dub/work/like");
        StubServer.route(c -> { users(likes, c, required(c, "workNo")).remove(signedIn(c)); return null; }, "dub/work/cancelLike");
        StubServer.route(c -> { users(collects, c, required(c, "workNo")).add(signedIn(c)); return null; }, "dub/work/collect");
        StubServer.route(DubRoutes::cancelCollect, "dub/work/cancelCollect");
        StubServer.route(DubRoutes::commentPage, "dub/work/comment/pageList");
        StubServer.route(DubRoutes::comment, "dub/work/comment/publish");
        StubServer.route(DubRoutes::deleteComment, "dub/work/comment/delete");
        StubServer.route(DubRoutes::userWorks, "dub/work/queryListByUserNo");
        StubServer.route(DubRoutes::alterStatus, "dub/work/alterStatus");
        StubServer.route(c -> { removed.add(own(c, required(c, "workNo")).getString("workNo")); return null; }, "dub/work/remove");
        StubServer.route(DubRoutes::publish, "dub/work/publish");
        StubServer.route(c -> person(c, required(c, "userNo")), "subverter/queryOtherInfo");
    }

    static void reset() {
        published.clear();
        statuses.clear();
        removed.clear();
        likes.clear();
        collects.clear();
        comments.clear();
        deletedComments.clear();
        people.clear();
    }

    /** For tests: the works users published (materialNo, workNo, userNo, scores, workPlayVideoUrl, ...). */
    public static List<JSONObject> published() { return published; }

    /** For tests: the comments users added (workNo, commentNo, userNo, content), deleted ones included. */
    public static List<JSONObject> comments() { return comments; }

    /** For tests: a published work's status (1 private, 2 public), 0 once removed. */
    public static int status(String workNo) {
        JSONObject w = published.stream().filter(x -> x.getString("workNo").equals(workNo)).findFirst().orElseThrow();
        return removed.contains(workNo) ? 0 : status(w);
    }

    /** For tests: the users who like (or, likes false, collect) a work. */
    public static Set<String> fans(String workNo, boolean likes) {
        return (likes ? DubRoutes.likes : collects).getOrDefault(workNo, Set.of());
    }

    // ---- helpers ----

    private static JSONObject catalog(Call c) { return (JSONObject) c.data("dub/catalog"); }

    private static String required(Call c, String name) throws Fail {
        String value = c.params().getString(name);
        if (value == null || value.isEmpty()) throw new Fail("9001", "缺少参数" + name);
        return value;
    }

    private static String viewer(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        return u == null ? null : u.userNo();
    }

    private static String signedIn(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        JSONObject me = new JSONObject(true);
        me.put("userNo", u.userNo());
        me.put("nickname", u.info().getString("nickname"));
        me.put("headPortrait", u.info().getString("headPortrait"));
        me.put("vipFlag", u.info().getIntValue("vipFlag"));
        people.put(u.userNo(), me);
        return u.userNo();
    }

    /** One page (pageNum, pageSize 10 by default) in the list shape the app reads. */
    private static JSONObject page(List<?> all, Call c) {
        int size = c.params().getIntValue("pageSize") > 0 ? c.params().getIntValue("pageSize") : 10;
        int num = Math.max(1, c.params().getIntValue("pageNum"));
        JSONObject page = new JSONObject(true);
        page.put("list", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size)))));
        page.put("pageNum", num);
        page.put("pages", Math.max(1, (all.size() + size - 1) / size));
        page.put("total", all.size());
        return page;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : array) list.add((JSONObject) o);
        return list;
    }

    // ---- materials and groups ----

    /** A material with its media URLs, subtitle text (from its SRT file), sentence count, categories and route. */
    private static JSONObject material(Call c, JSONObject raw) {
        JSONObject m = new JSONObject(true);
        m.putAll(raw);
        String no = raw.getString("materialNo");
        m.put("materialCoverPic", c.base() + "files/dub/cover.png");
        m.put("materialPlayVideoUrl", c.base() + "files/dub/clip.mp4");
        m.put("materialOverdubVideoUrl", c.base() + "files/dub/clip.mp4");
        m.put("materialCaptionUrl", c.base() + "files/dub/" + no + ".srt");
        try {
            String srt = Files.readString(StubServer.dataDir().resolve("files/dub/" + no + ".srt"));
            m.put("materialCaptionText", srt);
            m.put("sentenceCount", srt.split("-->", -1).length - 1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JSONArray classifies = new JSONArray();
        for (JSONObject k : list(catalog(c).getJSONArray("classifies"))) {
            if (k.getString("classifyNo").equals(raw.getString("classifyNo"))) classifies.add(k);
        }
        m.put("materialClassifyList", classifies);
        int dubbed = (int) works(c).stream().filter(w -> no.equals(w.getString("materialNo")) && status(w) == PUBLIC).count();
        m.put("dubCount", dubbed);
        m.put("materialDubUserCount", String.valueOf(dubbed));
        m.put("routeUrl", "/go/dubMaterialDetail?materialNo=" + no);
        return m;
    }

    private static List<JSONObject> materials(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject raw : list(catalog(c).getJSONArray("materials"))) list.add(material(c, raw));
        return list;
    }

    private static JSONObject material(Call c, String materialNo) throws Fail {
        for (JSONObject m : materials(c)) if (m.getString("materialNo").equals(materialNo)) return m;
        throw new Fail("9998", "素材不存在");
    }

    private static Object byCondition(Call c) {
        String level = c.params().getString("materialLevel"), classify = c.params().getString("classifyNo");
        return page(materials(c).stream().filter(m -> (level == null || level.equals(m.getString("materialLevel")))
                && (classify == null || classify.equals(m.getString("classifyNo")))).toList(), c);
    }

    /** The groups, each with its cover, counts, route and whether the viewer collected it. */
    static List<JSONObject> groups(Call c, String viewer) {
        Set<Integer> mine = viewer == null ? Set.of() : MineRoutes.library(viewer).dubGroups;
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject raw : list(catalog(c).getJSONArray("groups"))) {
            JSONObject g = new JSONObject(true);
            g.putAll(raw);
            g.remove("materials");
            String gid = raw.getString("gid");
            g.put("cover", c.base() + "files/dub/cover.png");
            g.put("materialCount", raw.getJSONArray("materials").size());
            g.put("dubCount", materials(c).stream().filter(m -> raw.getJSONArray("materials").contains(m.getString("materialNo")))
                    .mapToInt(m -> m.getIntValue("dubCount")).sum());
            g.put("collected", mine.contains(raw.getIntValue("gid")) ? 1 : 0);
            g.put("routeUrl", "/go/dubGroupDetail?gid=" + gid);
            groups.add(g);
        }
        return groups;
    }

    private static JSONObject group(Call c, String gid) throws Fail {
        for (JSONObject g : groups(c, viewer(c))) if (g.getString("gid").equals(gid)) return g;
        throw new Fail("9998", "合辑不存在");
    }

    private static Object groupItems(Call c) throws Fail {
        String gid = required(c, "gid");
        JSONObject info = group(c, gid);
        JSONArray members = catalog(c).getJSONArray("groups").stream().map(o -> (JSONObject) o)
                .filter(g -> g.getString("gid").equals(gid)).findFirst().orElseThrow().getJSONArray("materials");
        JSONObject page = page(materials(c).stream().filter(m -> members.contains(m.getString("materialNo"))).toList(), c);
        page.put("groupInfo", info);
        return page;
    }

    /** A material's detail: its group, its public works by likes (hot) and by date (new), as the viewer sees them. */
    private static Object materialDetail(Call c) throws Fail {
        JSONObject m = material(c, required(c, "materialNo"));
        JSONObject g = group(c, m.getString("gid"));
        m.put("groupName", g.getString("title"));
        m.put("groupRouteUrl", g.getString("routeUrl"));
        String viewer = viewer(c);
        List<JSONObject> dubbed = new ArrayList<>();
        for (JSONObject w : works(c)) {
            if (m.getString("materialNo").equals(w.getString("materialNo")) && status(w) == PUBLIC) dubbed.add(work(c, w, viewer));
        }
        dubbed.sort(Comparator.comparing((JSONObject w) -> w.getLongValue("createTime")).reversed());
        m.put("materiaWorkUserNewList", new JSONArray(new ArrayList<>(dubbed)));
        dubbed.sort(Comparator.comparing((JSONObject w) -> w.getIntValue("workLikeCount")).reversed());
        m.put("materiaWorkUserHotList", new JSONArray(dubbed.stream().map(w -> (Object) new JSONObject(new java.util.LinkedHashMap<>(w))).toList())); // copies, not "$ref"s to the new list
        return m;
    }

    // ---- the home modules ----

    /** A module item with every field the app's item type declares (the app reads them as non-null). */
    private static JSONObject item(String itemType) {
        JSONObject item = JSONObject.parseObject("{\"materialTitle\":\"\",\"materialLevel\":0,\"dubCount\":0,\"materialLength\":0,"
                + "\"materialNo\":\"\",\"materialCoverPic\":\"\",\"materialType\":0,\"heads\":[],\"materialSource\":\"\",\"cover\":\"\","
                + "\"gid\":\"\",\"description\":\"\",\"title\":\"\",\"headPortrait\":\"\",\"nickname\":\"\",\"userNo\":\"\","
                + "\"materialCount\":0,\"hotValue\":\"\",\"praiseCount\":0,\"sentenceCount\":0,\"likeCount\":0,\"routeUrl\":\"\",\"workNo\":\"\"}");
        item.put("itemType", itemType);
        return item;
    }

    private static JSONObject materialItem(Call c, JSONObject m, String itemType) {
        JSONObject item = item(itemType);
        item.putAll(m);
        JSONArray heads = new JSONArray();
        works(c).stream().filter(w -> m.getString("materialNo").equals(w.getString("materialNo")) && status(w) == PUBLIC)
                .forEach(w -> heads.add(person(c, w.getString("userNo")).getString("headPortrait")));
        item.put("heads", heads);
        return item;
    }

    private static List<JSONObject> modules(Call c) throws Fail {
        String viewer = viewer(c);
        List<JSONObject> modules = new ArrayList<>();
        for (JSONObject raw : list(catalog(c).getJSONArray("modules"))) {
            JSONArray items = new JSONArray();
            String type = raw.getString("moduleType");
            if (raw.containsKey("materials")) {
                for (Object no : raw.getJSONArray("materials")) items.add(materialItem(c, material(c, (String) no), "MATERIAL_JINGXUAN"));
            } else if (raw.containsKey("classifyNo")) {
                materials(c).stream().filter(m -> m.getString("classifyNo").equals(raw.getString("classifyNo")))
                        .forEach(m -> items.add(materialItem(c, m, "MATERIAL_INFO")));
            } else if (raw.containsKey("groups")) {
                for (JSONObject g : groups(c, viewer)) {
                    if (raw.getJSONArray("groups").contains(g.getIntValue("gid"))) items.add(item("DUB_GROUP").fluentPutAll(g));
                }
            } else if (raw.containsKey("works")) {
                works(c).stream().filter(w -> status(w) == PUBLIC).map(w -> work(c, w, viewer))
                        .sorted(Comparator.comparing((JSONObject w) -> w.getIntValue("workLikeCount")).reversed())
                        .limit(raw.getIntValue("works")).forEach(w -> {
                            JSONObject item = item("MATERIAL_WORK_JIAZUO").fluentPutAll(w);
                            item.put("likeCount", w.getIntValue("workLikeCount"));
                            item.put("hotValue", String.valueOf(w.getIntValue("workPlayCount")));
                            item.put("routeUrl", "/go/dubWork?workNo=" + w.getString("workNo"));
                            items.add(item);
                        });
            }
            JSONObject module = new JSONObject(true);
            for (String key : List.of("moduleNo", "moduleName", "moduleType", "sort", "routeUrl")) module.put(key, raw.get(key));
            module.put("moduleMateriaList", items);
            modules.add(module);
        }
        return modules;
    }

    /** The modules after the given sort, three at a time (sort 0: from the first). */
    private static Object homeModules(Call c) throws Fail {
        int after = c.params().getIntValue("sort");
        JSONObject datas = new JSONObject(true);
        datas.put("moduleList", modules(c).stream().filter(m -> m.getIntValue("sort") > after).limit(3).toList());
        return datas;
    }

    /** The older home screen: the modules whose items are materials. */
    private static Object oldModules(Call c) throws Fail {
        JSONArray list = new JSONArray();
        for (JSONObject m : modules(c)) {
            JSONArray materials = new JSONArray();
            for (Object o : m.getJSONArray("moduleMateriaList")) {
                String no = ((JSONObject) o).getString("materialNo");
                if (!no.isEmpty() && ((JSONObject) o).getString("workNo").isEmpty()) materials.add(material(c, no));
            }
            if (!materials.isEmpty()) list.add(new JSONObject(true).fluentPut("moduleNo", m.get("moduleNo"))
                    .fluentPut("moduleName", m.get("moduleName")).fluentPut("moduleMateriaList", materials));
        }
        return new JSONObject(true).fluentPut("moduleList", list);
    }

    // ---- works ----

    /** The data file's works and the published ones, less the removed. */
    private static List<JSONObject> works(Call c) {
        List<JSONObject> all = new ArrayList<>(list(catalog(c).getJSONArray("works")));
        all.addAll(published);
        all.removeIf(w -> removed.contains(w.getString("workNo")));
        return all;
    }

    private static int status(JSONObject w) {
        return statuses.getOrDefault(w.getString("workNo"), w.getIntValue("status"));
    }

    private static JSONObject rawWork(Call c, String workNo) throws Fail {
        for (JSONObject w : works(c)) if (w.getString("workNo").equals(workNo)) return w;
        throw new Fail("9998", "作品不存在");
    }

    /** Users who like or collect a work: the data file's likes until a user changes them. */
    private static Set<String> users(Map<String, Set<String>> map, Call c, String workNo) throws Fail {
        JSONObject raw = rawWork(c, workNo);
        return map.computeIfAbsent(workNo, w -> {
            Set<String> set = ConcurrentHashMap.newKeySet();
            if (map == likes) set.addAll(raw.getJSONArray("likes") == null ? List.of() : raw.getJSONArray("likes").toJavaList(String.class));
            return set;
        });
    }

    private static JSONObject person(Call c, String userNo) {
        Accounts.User me = null;
        try {
            me = Accounts.user(c, false);
        } catch (Fail ignored) {
        }
        JSONObject p = new JSONObject(true);
        if (me != null && me.userNo().equals(userNo)) p.putAll(me.info());
        else if (people.containsKey(userNo)) p.putAll(people.get(userNo));
        else list(catalog(c).getJSONArray("dubbers")).stream().filter(d -> d.getString("userNo").equals(userNo)).findFirst().ifPresent(p::putAll);
        if (p.getString("headPortrait") == null || p.getString("headPortrait").isEmpty()) p.put("headPortrait", c.base() + "files/dub/avatar.png");
        p.put("userNo", userNo);
        return p;
    }

    /** A work as the viewer sees it: its material, its dubber, its counts and the viewer's like and collect flags. */
    private static JSONObject work(Call c, JSONObject raw, String viewer) {
        try {
            JSONObject m = material(c, raw.getString("materialNo"));
            JSONObject p = person(c, raw.getString("userNo"));
            JSONObject w = new JSONObject(true);
            for (String key : List.of("materialNo", "materialTitle", "materialSource", "materialLevel", "materialLength",
                    "materialCoverPic", "materialClassifyList")) w.put(key, m.get(key));
            w.putAll(raw);
            w.remove("likes");
            w.put("nickname", p.getString("nickname"));
            w.put("headPortrait", p.getString("headPortrait"));
            w.putIfAbsent("workPlayVideoUrl", c.base() + "files/dub/clip.mp4");
            w.put("status", status(raw));
            Set<String> liked = users(likes, c, raw.getString("workNo")), collected = users(collects, c, raw.getString("workNo"));
            w.put("workLikeCount", liked.size());
            w.put("workCollectCount", collected.size());
            w.put("likeFlag", viewer != null && liked.contains(viewer) ? 1 : 0);
            w.put("collectFlag", viewer != null && collected.contains(viewer) ? 1 : 0);
            return w;
        } catch (Fail f) {
            throw new IllegalStateException(f);
        }
    }

    private static Object cancelCollect(Call c) throws Fail {
        String user = signedIn(c);
        JSONArray nos = c.params().getJSONArray("workNos");
        for (Object no : nos == null ? List.of(required(c, "workNo")) : nos) users(collects, c, (String) no).remove(user);
        return null;
    }

    /** The viewer's own work (9998 for another user's). */
    private static JSONObject own(Call c, String workNo) throws Fail {
        JSONObject w = rawWork(c, workNo);
        if (!w.getString("userNo").equals(signedIn(c))) throw new Fail("9998", "只能修改自己的作品");
        return w;
    }

    private static Object alterStatus(Call c) throws Fail {
        int status = c.params().getIntValue("status");
        if (status != PRIVATE && status != PUBLIC) throw new Fail("9001", "状态错误");
        statuses.put(own(c, required(c, "workNo")).getString("workNo"), status);
        return null;
    }

    /** A dubber's works, newest first: all of them for the dubber, the public ones for anyone else. */
    private static Object userWorks(Call c) throws Fail {
        String dubber = required(c, "dubberNo"), viewer = viewer(c);
        return page(works(c).stream().filter(w -> w.getString("userNo").equals(dubber) && (dubber.equals(viewer) || status(w) == PUBLIC))
                .sorted(Comparator.comparing((JSONObject w) -> w.getLongValue("createTime")).reversed())
                .map(w -> work(c, w, viewer)).toList(), c);
    }

    private static Object publish(Call c) throws Fail {
        String user = signedIn(c), materialNo = required(c, "materialNo"), video = required(c, "workPlayVideoUrl");
        material(c, materialNo);
        JSONObject w = new JSONObject(true);
        w.put("workNo", "UW" + ids.incrementAndGet());
        w.put("materialNo", materialNo);
        w.put("userNo", user);
        for (String key : List.of("workScore", "workAccuracy", "workFluency", "workIntegrity")) w.put(key, c.params().getIntValue(key));
        w.put("workPlayVideoUrl", video);
        w.put("status", PUBLIC);
        w.put("createTime", System.currentTimeMillis());
        w.put("workPlayCount", 0);
        published.add(w);
        return new JSONObject(true).fluentPut("status", PUBLIC).fluentPut("workNo", w.getString("workNo"));
    }

    // ---- comments ----

    private static Object commentPage(Call c) throws Fail {
        String workNo = rawWork(c, required(c, "workNo")).getString("workNo"), viewer = viewer(c);
        List<JSONObject> all = new ArrayList<>(list(catalog(c).getJSONArray("comments")));
        all.addAll(comments);
        List<JSONObject> shown = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject k = all.get(i);
            if (!k.getString("workNo").equals(workNo) || deletedComments.contains(k.getString("commentNo"))) continue;
            JSONObject p = person(c, k.getString("userNo"));
            JSONObject comment = new JSONObject(true).fluentPutAll(k);
            comment.put("nickname", p.getString("nickname"));
            comment.put("headPort", p.getString("headPortrait"));
            comment.put("isCanDelete", k.getString("userNo").equals(viewer) ? 1 : 0);
            shown.add(comment);
        }
        return page(shown, c);
    }

    /** A comment needs some text: an empty or blank one is refused. */
    private static Object comment(Call c) throws Fail {
        String user = signedIn(c), workNo = rawWork(c, required(c, "workNo")).getString("workNo");
        String content = c.params().getString("content");
        if (content == null || content.isBlank()) throw new Fail("9001", "评论内容不能为空");
        JSONObject k = new JSONObject(true);
        k.put("commentNo", "UK" + ids.incrementAndGet());
        k.put("workNo", workNo);
        k.put("userNo", user);
        k.put("content", content.trim());
        k.put("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        comments.add(k);
        return null;
    }

    private static Object deleteComment(Call c) throws Fail {
        String user = signedIn(c), no = required(c, "commentNo");
        JSONObject k = comments.stream().filter(x -> x.getString("commentNo").equals(no)).findFirst().orElse(null);
        if (k == null || !k.getString("userNo").equals(user)) throw new Fail("9998", "只能删除自己的评论");
        deletedComments.add(no);
        return null;
    }
}
