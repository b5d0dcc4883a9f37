// Stand-in server paths of the older screens, data in data/older/: the legacy course catalogue of the
// xUtils base (course/fetch/course, course/fetch/lesson, the course's intro and help pages as HTML, comments read and
// posted), the discover homes' ads, course ads and program categories (data/older/discover.json; the programs are the
// home catalogue's, HomeRoutes' program/fetchPrograms), and the collection lists (dubbing works a user collected, video clips a user stored). A course stays unbought:
// its lessons other than the free ones answer "locked" (state 0) and need a signed-in user (state -2 without one).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer.Call;
import server.StubServer.Fail;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class OlderRoutes {
    private static final List<JSONObject> posted = new CopyOnWriteArrayList<>();

    static void register() {
        StubServer.route(OlderRoutes::courses, "course/fetch/course");
        StubServer.route(OlderRoutes::lessons, "course/fetch/lesson");
        StubServer.route(OlderRoutes::comments, "users/obtain/comments");
        StubServer.route(OlderRoutes::comment, "users/submit/comments");
        StubServer.route(OlderRoutes::today, "course/fetch/main");
        StubServer.route(c -> { reports.add(c.params()); return null; }, "course/submit/section/time", "course/submit/section/progress");
        StubServer.route(OlderRoutes::dubCollects, "dub/work/queryCollectList");
        StubServer.route(OlderRoutes::videoStore, "one/video/store/list");
        StubServer.route(c -> discover(c, "ads"), "ad/fetch");
        StubServer.route(c -> discover(c, "courses"), "ad/courses");
        StubServer.route(OlderRoutes::categories, "category/fetchCategories");
    }

    private static final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    private static final List<String> asked = new CopyOnWriteArrayList<>();

    static void reset() { posted.clear(); reports.clear(); asked.clear(); }

    /** For tests: the paths the discover homes asked for (ad/fetch, ad/courses, category/fetchCategories), in order. */
    public static List<String> asked() { return asked; }

    /** For tests: the course comments users posted. */
    public static List<JSONObject> posted() { return posted; }

    /** For tests: the section times and progress the lessons reported. */
    public static List<JSONObject> reports() { return reports; }

    private static JSONObject data(Call c) { return (JSONObject) c.data("older/courses"); }

    private static List<JSONObject> list(JSONArray a) { return a == null ? List.of() : a.toJavaList(JSONObject.class); }

    /** Courses by "prefixstr" (comma-separated; all without it). */
    private static Object courses(Call c) {
        String prefixes = c.params().getString("prefixstr");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject course : list(data(c).getJSONArray("courses")))
            if (prefixes == null || prefixes.isEmpty() || List.of(prefixes.split(",")).contains(course.getString("prefix"))) out.add(course);
        return out;
    }

    /** The discover homes' ads ("ads") or course ads ("courses"). */
    private static Object discover(Call c, String key) {
        asked.add(c.path());
        return ((JSONObject) c.data("older/discover")).get(key);
    }

    /** Program categories by "prefixstr" (all without it), each naming its programs' prefixes (sub_prefixs). */
    private static Object categories(Call c) {
        asked.add(c.path());
        String prefix = c.params().getString("prefixstr");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject category : list(((JSONObject) c.data("older/discover")).getJSONArray("categories")))
            if (prefix == null || prefix.isEmpty() || category.getString("prefix").equals(prefix)) out.add(category);
        return out;
    }

    /** A course's lessons: head rows, free lessons open (1), the others locked while the course is unbought (0), login first (-2). */
    private static Object lessons(Call c) throws Fail {
        JSONArray lessons = data(c).getJSONObject("lessons").getJSONArray(c.params().getString("course_prefix"));
        if (lessons == null) throw new Fail("9998", "课程不存在");
        boolean user = c.params().getString("user_id") != null && !c.params().getString("user_id").isEmpty();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : list(lessons)) {
            if (!l.getBooleanValue("isHead")) {
                int state = !user ? -2 : l.getBooleanValue("free") ? 1 : 0;
                l.put("state", state);
                l.put("message", state == 0 ? "购买课程后即可学习" : state == -2 ? "请先登录" : "");
            }
            l.remove("free");
            out.add(l);
        }
        return out;
    }

    /** A course's study page: the lesson at "index" (order_no, the first by default) with its sections, state as for lessons. */
    private static Object today(Call c) throws Fail {
        List<JSONObject> lessons = new ArrayList<>();
        JSONArray all = data(c).getJSONObject("lessons").getJSONArray(c.params().getString("course_prefix"));
        if (all == null) throw new Fail("9998", "课程不存在");
        for (JSONObject l : list(all)) if (!l.getBooleanValue("isHead")) lessons.add(l);
        int index = c.params().getIntValue("index");
        JSONObject lesson = lessons.stream().filter(l -> l.getIntValue("order_no") == index).findFirst().orElse(lessons.get(0));
        boolean user = c.params().getString("user_id") != null && !c.params().getString("user_id").isEmpty();
        List<JSONObject> sections = new ArrayList<>();
        for (JSONObject s : list(data(c).getJSONObject("sections").getJSONArray(lesson.getString("prefix")))) {
            int state = !user ? -2 : lesson.getBooleanValue("free") && !s.getBooleanValue("paid") ? 1 : 0;
            s.put("state", state);
            s.put("message", state == 0 ? "购买课程后即可学习" : "");
            s.remove("paid");
            sections.add(s);
        }
        JSONObject datas = new JSONObject(true);
        datas.put("title", lesson.getString("title"));
        datas.put("day", "第" + lesson.getIntValue("order_no") + "天");
        datas.put("state", user ? 1 : -2);
        datas.put("sections", sections);
        return datas;
    }

    private static Object comments(Call c) {
        String prefix = c.params().getString("course_prefix");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : posted) if (m.getString("course_prefix").equals(prefix)) out.add(0, m);
        for (JSONObject m : list(data(c).getJSONArray("comments"))) if (m.getString("course_prefix").equals(prefix)) out.add(m);
        return out;
    }

    private static Object comment(Call c) throws Fail {
        String content = c.params().getString("content"), user = c.params().getString("user_id");
        if (user == null || user.isEmpty()) throw new Fail("9105", "请先登录");
        if (content == null || content.isBlank()) throw new Fail("9001", "评论内容不能为空");
        JSONObject m = new JSONObject(true);
        m.put("course_prefix", c.params().getString("course_prefix"));
        m.put("user_id", user);
        m.put("nickname", user);
        m.put("head_portrait", c.base() + "files/dub/avatar.png");
        m.put("comment", content);
        m.put("score", c.params().getIntValue("score"));
        posted.add(m);
        return null;
    }

    /** The dubbing works the signed-in user collected, a page in the list shape (list, total, pages). */
    private static Object dubCollects(Call c) throws Fail {
        String user = Accounts.user(c, true).userNo();
        JSONObject catalog = (JSONObject) c.data("dub/catalog");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : list(catalog.getJSONArray("works"))) {
            if (!DubRoutes.fans(w.getString("workNo"), false).contains(user)) continue;
            for (JSONObject m : list(catalog.getJSONArray("materials")))
                if (m.getString("materialNo").equals(w.getString("materialNo"))) w.putAll(m);
            w.remove("likes");
            out.add(w);
        }
        return page(c, out);
    }

    /** The video clips the signed-in user stored, their texts plain. */
    private static Object videoStore(Call c) throws Fail {
        var stored = VideoStudyRoutes.study(Accounts.user(c, true).userNo()).stored;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : list(((JSONObject) c.data("videostudy/videos")).getJSONArray("groups"))) {
            for (JSONObject clip : list(g.getJSONArray("clips"))) {
                if (!stored.contains(clip.getString("vid"))) continue;
                JSONObject v = new JSONObject(true);
                for (String k : List.of("vid", "cover", "videoUrl", "entext", "cntext")) v.put(k, clip.get(k));
                v.put("enAnswer", clip.get("enanswer"));
                v.put("enAnswerBlur", clip.get("enanswerBlur"));
                out.add(v);
            }
        }
        return page(c, out);
    }

    private static JSONObject page(Call c, List<JSONObject> all) {
        int size = c.params().getIntValue("pageSize") > 0 ? c.params().getIntValue("pageSize") : 10;
        int num = Math.max(1, c.params().getIntValue("pageNum"));
        JSONObject page = new JSONObject(true);
        page.put("list", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size)))));
        page.put("total", all.size());
        page.put("pages", Math.max(1, (all.size() + size - 1) / size));
        return page;
    }

    /** The course intro (detailpage) and help (helppage) pages the course screens load in their web view; true once answered. */
    static boolean page(HttpExchange ex, String path) throws IOException {
        if (!path.equals("app/course/fetch/detailpage") && !path.equals("app/course/fetch/helppage")) return false;
        String query = ex.getRequestURI().getRawQuery(), prefix = "";
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith("course_prefix=")) prefix = URLDecoder.decode(pair.substring(14), UTF_8);
        String html = Files.readString(StubServer.dataDir().resolve("older/pages.html"));
        JSONObject course = null;
        for (JSONObject o : list(((JSONObject) StubServer.data("older/courses", "")).getJSONArray("courses")))
            if (o.getString("prefix").equals(prefix)) course = o;
        if (course == null) {
            ex.sendResponseHeaders(404, -1);
            return true;
        }
        for (String k : List.of("title", "description", "rules", "price")) html = html.replace("{" + k + "}", course.getString(k));
        byte[] body = html.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        return true;
    }
}
