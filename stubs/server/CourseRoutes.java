// Part of the backend stand-in (see StubServer): the short-drama course (user/short/movie/...). Courses, teachers and
// lessons come from data/course; the answers the app saves are kept in memory per user and course, and the course
// overview (progress), study history and study report are worked out from them. Also course ratings and share codes.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class CourseRoutes {
    /** Saved answers: user -> course id -> "lessonId/detailIndex" -> the posted SaveReportBean. */
    private static final Map<String, Map<String, Map<String, JSONObject>>> saved = new ConcurrentHashMap<>();
    /** Ratings ("user/course" -> chosen text) and share codes (code -> {id, type}). */
    private static final Map<String, String> ratings = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> shareCodes = new ConcurrentHashMap<>();
    private static final AtomicInteger codes = new AtomicInteger(1000);
    private static final Set<String> OBJECTIVE = Set.of("1", "2", "3", "4", "8"), SPOKEN = Set.of("6", "7");
    private static final Map<String, String> TYPE_NAMES = Map.of("1", "单选题", "2", "排序题", "3", "填空题", "4", "连线题", "8", "选词题");

    static void register() {
        StubServer.route(CourseRoutes::home, "user/short/movie/listByIndex");
        StubServer.route(CourseRoutes::list, "user/short/movie/list");
        StubServer.route(CourseRoutes::mine, "user/short/movie/list/my");
        StubServer.route(c -> detail(c, c.params().getString("shortMovieId")), "user/short/movie/detail");
        StubServer.route(CourseRoutes::overview, "user/short/movie/overview");
        StubServer.route(CourseRoutes::save, "user/short/movie/report/save");
        StubServer.route(c -> {
            progress(c, c.params().getString("shortMovieId")).clear();
            return null;
        }, "user/short/movie/report/clear");
        StubServer.route(CourseRoutes::report, "user/short/movie/report");
        StubServer.route(CourseRoutes::evaluate, "user/short/movie/evaluate");
        StubServer.route(CourseRoutes::shareCode, "user/share/code");
    }

    static void reset() {
        saved.clear();
        ratings.clear();
        shareCodes.clear();
    }

    /** For tests: the rating a user (null: not signed in) gave a course, and the item a share code stands for. */
    public static String rating(String userNo, String courseId) { return ratings.get(key(userNo) + "/" + courseId); }
    public static JSONObject sharedBy(String code) { return shareCodes.get(code); }

    private static String key(String userNo) { return userNo == null ? "guest" : userNo; }

    private static String user(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        return key(u == null ? null : u.userNo());
    }

    private static Map<String, JSONObject> progress(Call c, String courseId) throws Fail {
        return saved.computeIfAbsent(user(c), u -> new ConcurrentHashMap<>()).computeIfAbsent(String.valueOf(courseId), id -> new ConcurrentHashMap<>());
    }

    private static JSONObject detail(Call c, String courseId) throws Fail {
        try {
            return (JSONObject) c.data("course/detail-" + courseId);
        } catch (UncheckedIOException e) {
            throw new Fail("9998", "课程不存在");
        }
    }

    private static JSONArray lessons(Call c, String courseId) throws Fail {
        return detail(c, courseId).getJSONArray("lessons");
    }

    /** Every course, its status for this user: 1 not started, 0 in progress, 2 finished. */
    private static List<JSONObject> movies(Call c) throws Fail {
        List<JSONObject> movies = new ArrayList<>();
        for (Object o : (JSONArray) c.data("course/movies")) {
            JSONObject m = (JSONObject) o;
            Map<String, JSONObject> p = progress(c, m.getString("id"));
            m.put("status", finished(p) ? 2 : p.isEmpty() ? 1 : 0);
            movies.add(m);
        }
        return movies;
    }

    private static boolean finished(Map<String, JSONObject> p) {
        return p.values().stream().anyMatch(s -> s.getIntValue("status") == 2);
    }

    private static Object home(Call c) throws Fail {
        JSONObject home = (JSONObject) c.data("course/home");
        List<JSONObject> movies = movies(c);
        // Copies: fastjson writes an object met twice in one answer as a "$ref".
        home.put("random", movies.stream().filter(m -> m.getIntValue("status") != 2).findFirst().orElse(movies.get(0)).clone());
        home.put("recommendList", movies);
        JSONArray teachers = new JSONArray();
        for (Object t : (JSONArray) c.data("course/teachers")) {
            String no = ((JSONObject) t).getString("teacherNo");
            teachers.add(new JSONObject(Map.of("teacher", t, "list", movies.stream().filter(m -> no.equals(m.getString("teacherNo"))).map(JSONObject::clone).toList())));

        }
        home.put("teacherList", teachers);
        return home;
    }

    /** All courses, or a teacher's ("teacherNo"), with the level and category filters the list pages offer. */
    private static Object list(Call c) throws Fail {
        String teacherNo = c.params().getString("teacherNo");
        List<JSONObject> movies = movies(c);
        String background = ((JSONObject) c.data("course/home")).getString("backgroudImage");
        if (teacherNo != null) {
            movies = movies.stream().filter(m -> teacherNo.equals(m.getString("teacherNo"))).toList();
            for (Object t : (JSONArray) c.data("course/teachers")) {
                if (teacherNo.equals(((JSONObject) t).getString("teacherNo"))) background = ((JSONObject) t).getString("backgroundImage");
            }
        }
        return listData(background, movies);
    }

    /** The courses this user has begun or finished. */
    private static Object mine(Call c) throws Fail {
        return listData(((JSONObject) c.data("course/home")).getString("backgroudImage"),
                movies(c).stream().filter(m -> m.getIntValue("status") != 1).toList());
    }

    private static JSONObject listData(String background, List<JSONObject> movies) {
        JSONObject data = new JSONObject(true);
        data.put("background", background);
        data.put("list", movies);
        data.put("easy", movies.stream().map(m -> m.getString("levelFlag")).distinct().toList());
        data.put("category", movies.stream().map(m -> m.getString("categoryName")).distinct().toList());
        return data;
    }

    /**
     * The course's lessons with this user's progress: a finished lesson is 2, the first unfinished one 1 once the
     * course is begun (its index is the next step), later ones 0; the lecture ("jy") comes last when there is one.
     */
    private static Object overview(Call c) throws Fail {
        String id = c.params().getString("shortMovieId");
        JSONObject movie = movies(c).stream().filter(m -> m.getString("id").equals(id)).findFirst()
                .orElseThrow(() -> new Fail("9998", "课程不存在"));
        JSONObject detail = detail(c, id);
        Map<String, JSONObject> p = progress(c, id);
        JSONArray items = new JSONArray();
        boolean current = false;
        for (Object o : detail.getJSONArray("lessons")) {
            JSONObject lesson = (JSONObject) o;
            JSONArray steps = lesson.getJSONArray("detail");
            int done = 0;
            while (done < steps.size() && p.containsKey(lesson.getString("id") + "/" + done)) done++;
            int status = done == steps.size() ? 2 : !current && !p.isEmpty() ? 1 : 0;
            current |= status != 2;
            List<String> titles = steps.stream().map(s -> ((JSONObject) s).getString("title")).toList();
            items.add(item(lesson.getString("id"), lesson.getString("name"), steps.size() + "个环节", String.join(" · ", titles),
                    "lesson", lesson.getString("icon"), status, status == 1 ? done : 0));
        }
        if (!detail.getString("jyContent").isEmpty()) items.add(item("", "课程讲义", "", "重点句型讲解", "jy", movie.getString("coverUrl"), 0, 0));
        JSONObject data = new JSONObject(true);
        data.put("finishStatus", finished(p) ? 2 : p.isEmpty() ? 0 : 1);
        data.put("detail", new JSONObject(Map.of("coverUrl", movie.getString("coverUrl"), "duration", movie.getString("duration"),
                "name", movie.getString("title"), "tag", movie.getString("levelFlag"))));
        data.put("routeUrl", "");
        data.put("list", items);
        return data;
    }

    private static JSONObject item(String lessonId, String name, String subName, String desc, String type, String icon, int status, int index) {
        JSONObject item = new JSONObject(true);
        item.put("lessonId", lessonId);
        item.put("name", name);
        item.put("subName", subName);
        item.put("desc", desc);
        item.put("type", type);
        item.put("icon", icon);
        item.put("statusPic", icon);
        item.put("status", status);
        item.put("index", index);
        return item;
    }

    /** Keeps the answers of one lesson step (SaveReportBean: id = lesson, index = step, status 2 = course done). */
    private static Object save(Call c) throws Fail {
        JSONObject report = c.params();
        progress(c, report.getString("shortMovieId")).put(report.getString("id") + "/" + report.getIntValue("index"), report);
        return null;
    }

    /** The study report, worked out from the saved answers against the course's questions. */
    private static Object report(Call c) throws Fail {
        String id = c.params().getString("shortMovieId");
        Map<String, JSONObject> p = progress(c, id);
        JSONArray objective = new JSONArray(), speak = new JSONArray();
        for (Object o : lessons(c, id)) {
            JSONObject lesson = (JSONObject) o;
            JSONArray steps = lesson.getJSONArray("detail");
            for (int i = 0; i < steps.size(); i++) {
                JSONObject save = p.get(lesson.getString("id") + "/" + i);
                JSONArray questions = steps.getJSONObject(i).getJSONArray("questions");
                if (save == null || questions == null || "summary".equals(steps.getJSONObject(i).getString("type"))
) continue;
                JSONArray answers = save.getJSONArray("questions");
                for (int q = 0; q < Math.min(questions.size(), answers.size()); q++) {
                    JSONObject question = questions.getJSONObject(q), answer = answers.getJSONObject(q);
                    String type = question.getString("type");
                    if (OBJECTIVE.contains(type)) objective.add(objective(question, answer));
                    if (SPOKEN.contains(type) && !empty(answer.getString("stResult"))) speak.add(spoken(question, answer));
                }
            }
        }
        JSONObject data = (JSONObject) c.data("course/report");
        int right = (int) objective.stream().filter(o -> ((JSONObject) o).getIntValue("userScore") == 100).count();
        data.put("objTotal", String.valueOf(objective.size()));
        data.put("objRight", String.valueOf(right));
        data.put("objScore", level(objective.isEmpty() ? 0 : 100.0 * right / objective.size()));
        data.put("speakScore", speak.isEmpty() ? "-" : level(average(speak, "userScore")));
        data.put("objective", objective);
        data.put("speak", speak);
        data.put("knowledgeResult", groups(objective, true, false));
        data.put("objResult", groups(objective, true, true));
        data.put("radioResult", groups(objective, false, true));
        JSONArray audio = new JSONArray();
        for (String[] dim : new String[][]{{"准确度", "pScore"}, {"流利度", "fScore"}, {"完整度", "iScore"}, {"节奏", "rScore"}}) {
            audio.add(score(dim[0], Math.round(average(speak, dim[1])), speak.size()));
        }
        data.put("audioResult", audio);
        objective.forEach(o -> ((JSONObject) o).remove("knowledge"));
        return data;
    }

    private static JSONObject objective(JSONObject question, JSONObject answer) {
        JSONObject item = new JSONObject(true);
        for (String k : new String[]{"type", "stem", "tipTitle", "answers", "right", "analysis", "analysis2", "enContent", "cnContent", "knowledge"}) {
            item.put(k, question.get(k));
        }
        item.put("userAnswer", answer.getString("userAnswer"));
        item.put("userScore", empty(answer.getString("userScore")) ? 0 : answer.getIntValue("userScore"));
        return item;
    }

    /** A scored recording: its sentence, the engine's result as posted, and the four sub-scores read from it. */
    private static JSONObject spoken(JSONObject question, JSONObject answer) {
        JSONObject result = JSON.parseObject(answer.getString("stResult")).getJSONObject("result");
        if (result == null) result = new JSONObject();
        JSONObject item = new JSONObject(true);
        item.put("enContent", question.getString("enContent"));
        item.put("cnContent", question.getString("cnContent"));
        item.put("audioUrl", question.getString("audioUrl"));
        item.put("stResult", answer.getString("stResult"));
        item.put("userAudioUrl", answer.getString("userAudio"));
        item.put("userScore", result.getIntValue("overall"));
        item.put("pScore", result.getIntValue("pronunciation"));
        item.put("fScore", result.getIntValue("fluency"));
        item.put("iScore", result.getIntValue("integrity"));
        item.put("rScore", result.getIntValue("rhythm"));
        return item;
    }

    /** Objective answers grouped by knowledge point or by question type: how many, or the share answered right (%). */
    private static JSONArray groups(JSONArray objective, boolean byKnowledge, boolean share) {
        Map<String, int[]> groups = new LinkedHashMap<>();
        for (Object o : objective) {
            JSONObject item = (JSONObject) o;
            List<String> names = byKnowledge ? item.getJSONArray("knowledge") == null ? List.of() : item.getJSONArray("knowledge").toJavaList(String.class)
                    : List.of(TYPE_NAMES.get(item.getString("type")));
            for (String name : names) {
                int[] n = groups.computeIfAbsent(name, k -> new int[2]);
                n[0]++;
                if (item.getIntValue("userScore") == 100) n[1]++;
            }
        }
        JSONArray out = new JSONArray();
        groups.forEach((name, n) -> out.add(score(name, share ? Math.round(100f * n[1] / n[0]) : n[0], n[0])));
        return out;
    }

    private static JSONObject score(String type, long score, int count) {
        JSONObject s = new JSONObject(true);
        s.put("type", type);
        s.put("score", score);
        s.put("count", count);
        return s;
    }

    private static double average(JSONArray items, String field) {
        return items.stream().mapToInt(o -> ((JSONObject) o).getIntValue(field)).average().orElse(0);
    }

    private static String level(double score) {
        return score >= 90 ? "A" : score >= 75 ? "B" : score >= 60 ? "C" : "D";
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static Object evaluate(Call c) throws Fail {
        ratings.put(user(c) + "/" + c.params().getString("shortMovieId"), c.params().getString("comment"));
        return null;
    }

    /** A share code for the item ("id", "type"), e.g. "LROR1001". */
    private static Object shareCode(Call c) {
        String code = "LROR" + codes.incrementAndGet();
        shareCodes.put(code, c.params());
        return code;
    }
}
