// Part of the backend stand-in (see StubServer): the kids' Magic-English courses (kids/course/..., kids/web/course/...).
// Courses, chapters, units and their in-video exercises come from data/kids/courses.json; each user's finished units,
// answers, notes and coins live in memory. A unit of a bought course unlocks when every unit before it is finished;
// a course not bought opens its trial units only.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class KidsRoutes {
    static final int PAGE_SIZE = 10;

    /** A unit with its chapter and course. */
    record Unit(JSONObject course, JSONObject chapter, JSONObject unit) {
        int id() { return unit.getIntValue("unitId"); }
    }

    /** One user's learning: finished units, graded answers by view session and exercise, notes by unit, coins. */
    static final class Progress {
        final Set<Integer> finished = ConcurrentHashMap.newKeySet();
        final Map<String, Map<Integer, JSONArray>> answers = new ConcurrentHashMap<>();
        final Map<Integer, JSONObject> notes = new LinkedHashMap<>();
        int coins;
    }

    private static final Map<String, Progress> users = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(KidsRoutes::list, "kids/course/queryList");
        StubServer.route(KidsRoutes::detail, "kids/course/queryDetail");
        StubServer.route(KidsRoutes::units, "kids/course/queryUnitList", "kids/course/queryUnitKidList");
        StubServer.route(KidsRoutes::unitDetail, "kids/course/queryUnitDetail");
        StubServer.route(KidsRoutes::submitAnswer, "kids/course/submitAnswer");
        StubServer.route(KidsRoutes::finishUnit, "kids/course/finishUnit");
        StubServer.route(KidsRoutes::addNote, "kids/course/addNote");
        StubServer.route(KidsRoutes::noteList, "kids/course/queryNoteList");
        StubServer.route(KidsRoutes::userCoin, "kids/web/course/queryUserCoin");
    }

    static void reset() {
        users.clear();
    }

    /** For tests, as the class teacher: marks userNo's note of unitId corrected, with a remark and a coin reward. */
    public static void correctNote(String userNo, int unitId, String remark, int coin) {
        Progress p = progress(userNo);
        synchronized (p) {
            JSONObject note = p.notes.get(unitId);
            if (note == null) throw new IllegalStateException("no note of unit " + unitId);
            note.put("flag", 2);
            note.put("remark", remark);
            note.put("coin", coin);
            p.coins += coin;
        }
    }

    private static Progress progress(String userNo) {
        return users.computeIfAbsent(userNo, u -> new Progress());
    }

    private static String userNo(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        return u == null ? "" : u.userNo();
    }

    private static JSONArray courses(Call c) {
        return ((JSONObject) c.data("kids/courses")).getJSONArray("courses");
    }

    private static List<Unit> allUnits(JSONObject course) {
        List<Unit> all = new ArrayList<>();
        for (Object ch : course.getJSONArray("chapters")) {
            for (Object u : ((JSONObject) ch).getJSONArray("units")) all.add(new Unit(course, (JSONObject) ch, (JSONObject) u));
        }
        return all;
    }

    private static Unit unit(Call c, int unitId) throws Fail {
        for (Object course : courses(c)) {
            for (Unit u : allUnits((JSONObject) course)) if (u.id() == unitId) return u;
        }
        throw new Fail("9001", "课程单元不存在");
    }

    private static JSONObject course(Call c, String prefix) throws Fail {
        for (Object course : courses(c)) if (((JSONObject) course).getString("prefix").equals(prefix)) return (JSONObject) course;
        throw new Fail("9001", "课程不存在");
    }

    private static JSONObject summary(JSONObject course) {
        JSONObject s = new JSONObject(true);
        for (Map.Entry<String, Object> e : course.entrySet()) if (!e.getKey().equals("chapters") && !e.getKey().equals("bought")) s.put(e.getKey(), e.getValue());
        s.put("courseCount", allUnits(course).size());
        s.put("flag", course.getBooleanValue("bought"));
        s.put("routeUrl", "/kids/kidsCourseDetail?prefix=" + course.getString("prefix"));
        return s;
    }

    private static Object list(Call c) {
        JSONArray list = new JSONArray();
        for (Object course : courses(c)) list.add(summary((JSONObject) course));
        return new JSONObject(Map.of("list", list));
    }

    private static Object detail(Call c) throws Fail {
        JSONObject course = course(c, c.params().getString("prefix")), s = summary(course);
        s.put("routeUrl", course.getString("classTeacherQrcode"));
        JSONArray chapters = new JSONArray();
        for (Object o : course.getJSONArray("chapters")) {
            JSONObject ch = (JSONObject) o, out = new JSONObject(true);
            for (String k : new String[]{"chapterId", "chapterName", "chapterNum", "chapterTitle", "type"}) out.put(k, ch.get(k));
            out.put("prefix", course.getString("prefix"));
            out.put("loadingState", 0);
            out.put("loadingError", "");
            chapters.add(out);
        }
        JSONObject datas = new JSONObject(true);
        datas.put("chapters", chapters);
        datas.put("course", s);
        return datas;
    }

    private static Object units(Call c) throws Fail {
        String chapterId = c.params().getString("chapterId");
        Progress p = progress(userNo(c));
        for (Object o : courses(c)) {
            JSONObject course = (JSONObject) o;
            boolean bought = course.getBooleanValue("bought"), before = true;
            JSONArray list = new JSONArray();
            for (Unit u : allUnits(course)) {
                boolean open = bought ? before : u.unit().getBooleanValue("trial");
                before &= p.finished.contains(u.id());
                if (!u.chapter().getString("chapterId").equals(chapterId)) continue;
                JSONObject out = unitFields(u, p);
                out.put("buyFlag", bought ? 1 : 0);
                out.put("lockFlag", open ? 0 : 1);
                out.put("lockAlert", open || !bought ? null : "请先学完上一节课哦");
                list.add(out);
            }
            if (list.isEmpty()) continue;
            JSONObject datas = new JSONObject(true);
            datas.put("list", list);
            datas.put("routeUrl", "/kids/kidsCourseDetail?prefix=" + course.getString("prefix"));
            datas.put("chapterId", chapterId);
            return datas;
        }
        throw new Fail("9001", "章节不存在");
    }

    private static JSONObject unitFields(Unit u, Progress p) {
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"unitId", "unitName", "unitSort", "unitTitle", "unitType"}) out.put(k, u.unit().get(k));
        out.put("chapterId", u.chapter().getString("chapterId"));
        out.put("finishFlag", p.finished.contains(u.id()) ? 1 : 0);
        synchronized (p) {
            JSONObject note = p.notes.get(u.id());
            out.put("noteFlag", note == null ? 0 : note.getIntValue("flag"));
            out.put("noteUrl", note == null ? null : note.getString("noteUrl"));
        }
        return out;
    }

    private static Object unitDetail(Call c) throws Fail {
        Unit u = unit(c, c.params().getIntValue("unitId"));
        Progress p = progress(userNo(c));
        JSONObject out = unitFields(u, p);
        for (String k : new String[]{"duration", "cover", "videoUrl", "unitNoteNode", "unitNoteExample", "speakerTeacherName", "speakerTeacherHead"}) {
            out.put(k, u.unit().containsKey(k) ? u.unit().get(k) : u.course().get(k));
        }
        JSONArray exercises = new JSONArray();
        for (Object e : u.unit().getJSONArray("exercises") == null ? new JSONArray() : u.unit().getJSONArray("exercises")) {
            JSONObject ex = new JSONObject(true);
            ex.putAll((JSONObject) e);
            ex.put("unitId", u.id());
            exercises.add(ex);
        }
        out.put("exercises", exercises);
        out.put("viewSessionId", "");
        out.put("prefix", u.course().getString("prefix"));
        synchronized (p) {
            JSONObject note = p.notes.get(u.id());
            out.put("coin", note == null ? null : note.get("coin"));
            out.put("remark", note == null ? null : note.get("remark"));
        }
        return out;
    }

    /** Grades each answer against the exercise's key (item i's "right"); every item needs one answer. */
    private static Object submitAnswer(Call c) throws Fail {
        Unit u = unit(c, c.params().getIntValue("unitId"));
        int exerciseId = c.params().getIntValue("exerciseId");
        JSONObject exercise = null;
        for (Object e : u.unit().getJSONArray("exercises") == null ? new JSONArray() : u.unit().getJSONArray("exercises")) {
            if (((JSONObject) e).getIntValue("exerciseId") == exerciseId) exercise = (JSONObject) e;
        }
        if (exercise == null) throw new Fail("9001", "题目不存在");
        JSONArray items = JSON.parseArray(exercise.getString("exerciseContent")), answers = c.params().getJSONArray("answers");
        if (answers == null || answers.size() != items.size()) throw new Fail("9001", "请做完全部题目再进行提交");
        JSONArray graded = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            String selected = answers.getJSONObject(i).getString("selected");
            graded.add(new JSONObject(Map.of("selected", selected, "rightFlag", items.getJSONObject(i).getString("right").equals(selected) ? 1 : 0)));
        }
        progress(userNo(c)).answers.computeIfAbsent(String.valueOf(c.params().getString("viewSessionId")), s -> new ConcurrentHashMap<>()).put(exerciseId, graded);
        return null;
    }

    /** The unit's coins on its first completion (0 after), and the share of right answers in this view session. */
    private static Object finishUnit(Call c) throws Fail {
        Unit u = unit(c, c.params().getIntValue("unitId"));
        Progress p = progress(userNo(c));
        int coin = p.finished.add(u.id()) ? u.unit().getIntValue("coin") : 0, right = 0, total = 0;
        for (JSONArray graded : p.answers.getOrDefault(String.valueOf(c.params().getString("viewSessionId")), Map.of()).values()) {
            for (Object a : graded) {
                total++;
                right += ((JSONObject) a).getIntValue("rightFlag");
            }
        }
        synchronized (p) {
            p.coins += coin;
        }
        JSONObject datas = new JSONObject(true);
        datas.put("coin", coin);
        datas.put("rightRate", (total == 0 ? 0 : Math.round(100f * right / total)) + "%");
        return datas;
    }

    private static Object addNote(Call c) throws Fail {
        Unit u = unit(c, c.params().getIntValue("unitId"));
        String url = c.params().getString("noteUrl");
        if (url == null || url.isEmpty()) throw new Fail("9001", "笔记地址为空");
        Progress p = progress(userNo(c));
        JSONObject note = new JSONObject(true);
        note.put("flag", 1);
        note.put("noteUrl", url);
        note.put("unitName", u.unit().getString("unitName"));
        note.put("routeUrl", "/kids/kidsUnitDetail?unitId=" + u.id() + "&showNote=1");
        note.put("chapterId", u.chapter().getString("chapterId"));
        note.put("userNo", userNo(c));
        note.put("unitId", u.id());
        note.put("unitTitle", u.unit().getString("unitTitle"));
        note.put("coin", 0);
        synchronized (p) {
            p.notes.remove(u.id());
            p.notes.put(u.id(), note);
        }
        return null;
    }

    /** The user's notes, last uploaded first, PAGE_SIZE a page. */
    private static Object noteList(Call c) throws Fail {
        Progress p = progress(userNo(c));
        List<Object> notes;
        synchronized (p) {
            notes = new ArrayList<>(p.notes.values());
        }
        java.util.Collections.reverse(notes);
        int page = Math.max(1, c.params().getIntValue("pageNum")), from = Math.min(notes.size(), (page - 1) * PAGE_SIZE);
        JSONObject datas = new JSONObject(true);
        datas.put("list", new JSONArray(notes.subList(from, Math.min(notes.size(), from + PAGE_SIZE))));
        datas.put("total", notes.size());
        datas.put("pages", (notes.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        datas.put("pageNum", page);
        return datas;
    }

    private static Object userCoin(Call c) throws Fail {
        Progress p = progress(userNo(c));
        JSONObject datas = new JSONObject(true);
        JSONObject bought = null;
        for (Object course : courses(c)) if (bought == null && ((JSONObject) course).getBooleanValue("bought")) bought = (JSONObject) course;
        datas.put("buyFlag", bought == null ? 0 : 1);
        datas.put("teacherNo", bought == null ? "" : bought.getString("teacherNo"));
        synchronized (p) {
            datas.put("coin", p.coins);
        }
        return datas;
    }
}
