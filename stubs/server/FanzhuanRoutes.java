// Part of the backend stand-in (see StubServer): the flipped courses (fz/...). Courses, units, steps, words, discussion
// posts, messages and labels come from data/fanzhuan. What each user does is kept in memory: the steps (parts) done with
// their scores, minutes studied per day, words collected, messages read, shares, posts and replies, the level and
// study frequency chosen. Unit and step locks, reports, the study summary and the check-in calendar are worked out
// from it. Payment and the newest version: ServiceRoutes; WeChat sign-in answers not signed in.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class FanzhuanRoutes {
    static final int ZHUXIU = 1, FUXIU = 3, XINGQU = 5;
    /** A unit opens once the unit before it is done with at least this score (data/fanzhuan/unit-extra.json). */
    static final String LOCK_REASON = "完成上一单元并达到%d分即可解锁";

    /** What one user did: parts done (unitNo -> partNo -> score), minutes per day, words collected, messages read, shares. */
    public static final class Progress {
        public final Map<String, Map<String, Integer>> parts = new ConcurrentHashMap<>();
        public final Map<LocalDate, Integer> minutes = new ConcurrentHashMap<>();
        public final Map<String, JSONObject> words = new ConcurrentHashMap<>();
        public final Set<Integer> readMessages = ConcurrentHashMap.newKeySet();
        public final List<JSONObject> shares = new CopyOnWriteArrayList<>();
        public volatile String studyFrequency;
    }

    private static final Map<String, Progress> users = new ConcurrentHashMap<>();
    /** Posts added by users (the data file's posts come first) and replies added to any post (post id -> replies). */
    private static final List<JSONObject> posts = new CopyOnWriteArrayList<>();
    private static final Map<String, List<JSONObject>> replies = new ConcurrentHashMap<>();
    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger ids = new AtomicInteger(100);

    static void register() {
        StubServer.route(FanzhuanRoutes::homeCourses, "fz/course/subverter/queryList");
        StubServer.route(c -> c.data("fanzhuan/seeding"), "fz/seeding/homeList", "fz/seeding/queryList");
        StubServer.route(FanzhuanRoutes::studySituation, "fz/study/queryTodyStudySituation");
        StubServer.route(c -> extra(c).getJSONObject("vipEnd"), "fz/subverter/queryVipEnd");
        StubServer.route(FanzhuanRoutes::calendar, "fz/study/queryDakaCalendar");
        StubServer.route(FanzhuanRoutes::catalogue, "fz/course/queryList");
        StubServer.route(c -> page((JSONArray) c.data("fanzhuan/scholars"), c), "fz/bookman/article/queryList");
        StubServer.route(c -> course(c, required(c, "courseNo")), "fz/course/queryInfo");
        StubServer.route(FanzhuanRoutes::courseTeacher, "fz/course/queryCourseTeacher");
        StubServer.route(FanzhuanRoutes::unitList, "fz/unit/queryList");
        StubServer.route(FanzhuanRoutes::unitsByNo, "fz/unit/queryFzUnitListByNoList");
        StubServer.route(FanzhuanRoutes::lastStudy, "fz/unit/queryLastStudy");
        StubServer.route(c -> unitInfo(c, required(c, "unitNo")), "fz/unit/queryInfo");
        StubServer.route(FanzhuanRoutes::partList, "fz/unit/part/queryList");
        StubServer.route(FanzhuanRoutes::performPart, "fz/unit/part/performPart");
        StubServer.route(FanzhuanRoutes::resourceUrl, "fz/unit/resource/queryUrl");
        StubServer.route(FanzhuanRoutes::videoAuthUrls, "fz/pass/authUrl");
        StubServer.route(FanzhuanRoutes::lecture, "fz/unit/queryFzUnitWebResource");
        StubServer.route(FanzhuanRoutes::voice, "fz/unit/voiceExplain/queryInfo");
        StubServer.route(FanzhuanRoutes::unitWords, "fz/unit/word/queryList");
        StubServer.route(FanzhuanRoutes::collect, "fz/word/book/collect", "fz/word/book/collectWord");
        StubServer.route(FanzhuanRoutes::cancelCollect, "fz/word/book/cancelCollect");
        StubServer.route(FanzhuanRoutes::wordBookVersion, "fz/word/book/queryVersion");
        StubServer.route(c -> new JSONArray(new ArrayList<>(progress(c).words.values())), "fz/word/book/queryList");
        StubServer.route(FanzhuanRoutes::report, "fz/unit/studyReport/queryInfo");
        StubServer.route(FanzhuanRoutes::shareUnit, "fz/unit/shareZFUnit");
        StubServer.route(FanzhuanRoutes::shareDay, "fz/study/shareDakaInfo");
        StubServer.route(c -> { progress(c).shares.add(c.params()); return null; }, "fz/study/reportShareSituation");
        StubServer.route(FanzhuanRoutes::postList, "fz/record/queryRecordPageList");
        StubServer.route(FanzhuanRoutes::postDetail, "fz/record/queryRecordDetail");
        StubServer.route(FanzhuanRoutes::replyList, "fz/record/queryReplyPageList");
        StubServer.route(FanzhuanRoutes::reply, "fz/record/reply/insert");
        StubServer.route(FanzhuanRoutes::ask, "fz/record/record/insert");
        StubServer.route(FanzhuanRoutes::deletePost, "fz/record/delete");
        StubServer.route(FanzhuanRoutes::like, "fz/record/like");
        StubServer.route(FanzhuanRoutes::messages, "fz/message/pageList");
        StubServer.route(FanzhuanRoutes::readMessage, "fz/message/read");
        StubServer.route(FanzhuanRoutes::unread, "fz/message/countUnRead");
        StubServer.route(c -> labels(c, "interest_dic_list", "interests"), "appConfig/interestList");
        StubServer.route(c -> labels(c, "study_frequency_dic_list", "frequencies"), "appConfig/studyFrequencyList");
        StubServer.route(c -> labels(c, "user_level_dic_list", "levels"), "appConfig/userLevelList");
        StubServer.route(c -> { progress(c).studyFrequency = required(c, "studyFrequencyType"); return "1"; }, "app/fz/bindStudyFrequencyLabel");
        StubServer.route(c -> "1", "app/fz/bindInterestLabel");
        StubServer.route(FanzhuanRoutes::alterLevel, "fz/subverter/alterLevel");
        StubServer.route(FanzhuanRoutes::alterInfo, "fz/subverter/alterInfo");
        StubServer.route(FanzhuanRoutes::vipInfo, "fz/subverter/queryVipInfo");
        StubServer.route(FanzhuanRoutes::program, "fz/unit/program/queryInfo");
        StubServer.route(c -> { addMinutes(c, 1); return null; }, "lounger/study/report");
        StubServer.route(FanzhuanRoutes::reportStudy, "fz/study/reportStudySituation");
        StubServer.route(c -> { throw new Fail("9998", "微信登录不可用"); }, "fz/oauth/loginByWx", "fz/oauth/bindWx");
    }

    static void reset() {
        users.clear();
        posts.clear();
        replies.clear();
        deleted.clear();
    }

    /** For tests: what the user (null: not signed in) did. */
    public static Progress progress(String userNo) {
        return users.computeIfAbsent(userNo == null ? "guest" : userNo, u -> new Progress());
    }

    /** For tests: the posts users added (text, unitNo, imageList, audioList, ...). */
    public static List<JSONObject> asked() { return posts; }

    private static Progress progress(Call c) throws Fail {
        return progress(userNo(c));
    }

    private static String userNo(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        return u == null ? null : u.userNo();
    }

    private static String required(Call c, String name) throws Fail {
        String value = c.params().getString(name);
        if (value == null || value.isEmpty()) throw new Fail("9001", "缺少参数" + name);
        return value;
    }

    private static JSONObject extra(Call c) { return (JSONObject) c.data("fanzhuan/unit-extra"); }

    private static int unlockScore(Call c) { return extra(c).getIntValue("unlockNextUnitScore"); }

    /** One page (pageNum, pageSize, 10 by default) of items in the list shape the app reads. */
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

    // ---- courses and units ----

    private static List<JSONObject> courses(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : (JSONArray) c.data("fanzhuan/courses")) list.add((JSONObject) o);
        return list;
    }

    private static JSONObject course(Call c, String courseNo) throws Fail {
        for (JSONObject course : courses(c)) if (courseNo.equals(course.getString("courseNo"))) return course;
        throw new Fail("9998", "课程不存在");
    }

    /** The units of a course, in order, each with courseNo, courseType, courseTitle and its status for this user. */
    private static List<JSONObject> units(Call c, String courseNo) throws Fail {
        JSONObject course = course(c, courseNo);
        JSONArray raw = ((JSONObject) c.data("fanzhuan/units")).getJSONArray(courseNo);
        List<JSONObject> units = new ArrayList<>();
        String userNo = userNo(c);
        boolean vip = vip(c);
        boolean previousDone = true;
        for (Object o : raw == null ? new JSONArray() : raw) {
            JSONObject u = (JSONObject) o;
            u.put("courseNo", courseNo);
            u.put("courseType", course.get("courseType"));
            u.put("courseTitle", course.get("courseTitle"));
            u.put("coursePic", course.get("courseCoverPic"));
            String unitNo = u.getString("unitNo");
            Map<String, Integer> done = progress(userNo).parts.getOrDefault(unitNo, Map.of());
            int partCount = parts(c, u).size();
            Integer score = done.size() == partCount && partCount > 0 ? score(done) : null;
            int status;
            if (userNo == null || (u.getIntValue("freeFlag") != 1 && !vip)) status = 0;
            else if (!previousDone) status = -1;
            else status = score != null ? 3 : done.isEmpty() ? 1 : 2;
            u.put("unitStatus", status);
            if (status == -1) u.put("unitLockReason", String.format(LOCK_REASON, unlockScore(c)));
            if (score != null) u.put("unitScore", score);
            previousDone = score != null && score >= unlockScore(c);
            units.add(u);
        }
        return units;
    }

    private static int score(Map<String, Integer> done) {
        return (int) Math.round(done.values().stream().mapToInt(Integer::intValue).average().orElse(0));
    }

    private static boolean vip(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        return u != null && u.info().getIntValue("flippedVipFlag") == 1;
    }

    /** The class teacher of a course (its WeChat ID to copy), and whether the signed-in user is a flipped VIP. */
    private static Object courseTeacher(Call c) throws Fail {
        JSONObject course = course(c, required(c, "courseNo")), datas = new JSONObject(true);
        for (String k : new String[]{"classTeacherNo", "classTeacherWechatNum", "classTeacherQrcode", "classTeacherHeadPortrait"}) datas.put(k, course.getString(k));
        datas.put("userFlippedVipFlag", vip(c) ? 1 : 0);
        return datas;
    }

    /** Where a unit is: its course and its place in it. */
    private static JSONObject unit(Call c, String unitNo) throws Fail {
        JSONObject all = (JSONObject) c.data("fanzhuan/units");
        for (String courseNo : all.keySet()) {
            for (JSONObject u : units(c, courseNo)) if (unitNo.equals(u.getString("unitNo"))) return u;
        }
        throw new Fail("9998", "单元不存在");
    }

    private static Object unitInfo(Call c, String unitNo) throws Fail {
        return unit(c, unitNo);
    }

    /** The courses the user studies on the home page: major, minor and interest ones, each with its latest unit. */
    private static Object homeCourses(Call c) throws Fail {
        JSONObject home = new JSONObject(true);
        JSONArray zxk = new JSONArray(), fxk = new JSONArray(), xqk = new JSONArray();
        for (JSONObject course : courses(c)) {
            String recent = null;
            for (JSONObject u : units(c, course.getString("courseNo"))) {
                int s = u.getIntValue("unitStatus");
                if (s == 1 || s == 2) { recent = "Unit " + u.getIntValue("unitNum") + " " + u.getString("unitTitle"); break; }
            }
            if (recent != null) course.put("recentUnitDesc", recent);
            switch (course.getIntValue("courseType")) {
                case ZHUXIU -> zxk.add(course);
                case FUXIU -> fxk.add(course);
                case XINGQU -> xqk.add(course);
                default -> { }
            }
        }
        home.put("zxkList", zxk);
        home.put("fxkList", fxk);
        home.put("xqkList", xqk);
        return home;
    }

    /** The catalogue, or one course type of it ("courseType"). */
    private static Object catalogue(Call c) {
        String type = c.params().getString("courseType");
        List<JSONObject> list = courses(c).stream().filter(x -> type == null || type.isEmpty() || type.equals(x.getString("courseType"))).toList();
        JSONObject page = page(list, c);
        page.put("title", "全部课程");
        return page;
    }

    private static Object unitList(Call c) throws Fail {
        return page(units(c, required(c, "courseNo")), c);
    }

    private static Object unitsByNo(Call c) throws Fail {
        JSONArray nos = c.params().getJSONArray("unitNoList");
        JSONArray list = new JSONArray();
        if (nos != null) for (Object no : nos) list.add(unit(c, String.valueOf(no)));
        JSONObject datas = new JSONObject(true);
        datas.put("list", list);
        return datas;
    }

    /** The unit to go on with: the first open unit not yet done, else the first unit. */
    private static Object lastStudy(Call c) throws Fail {
        List<JSONObject> units = units(c, required(c, "courseNo"));
        for (JSONObject u : units) {
            int s = u.getIntValue("unitStatus");
            if (s == 1 || s == 2) return u;
        }
        return units.isEmpty() ? null : units.get(0);
    }

    // ---- steps (parts) ----

    private static List<JSONObject> parts(Call c, JSONObject unit) {
        String kind = unit.getIntValue("courseType") == ZHUXIU ? "major" : "minor";
        List<JSONObject> list = new ArrayList<>();
        for (Object o : ((JSONObject) c.data("fanzhuan/parts")).getJSONArray(kind)) list.add((JSONObject) o);
        return list;
    }

    /** A unit's steps: done ones (3, with the score) and the next one (1) open with all their keys, the rest locked (0). */
    private static Object partList(Call c) throws Fail {
        String unitNo = required(c, "unitNo");
        JSONObject unit = unit(c, unitNo);
        Map<String, Integer> done = progress(c).parts.getOrDefault(unitNo, Map.of());
        boolean open = unit.getIntValue("unitStatus") > 0, nextFound = false;
        JSONArray list = new JSONArray();
        for (JSONObject p : parts(c, unit)) {
            JSONObject part = new JSONObject(true);
            String partNo = p.getString("partNo");
            part.put("unitNo", unitNo);
            part.put("partNo", partNo);
            part.put("partNameCn", p.get("partNameCn"));
            part.put("partNameEn", p.get("partNameEn"));
            int status;
            if (open && done.containsKey(partNo)) {
                status = 3;
                part.put("partScore", done.get(partNo));
            } else if (open && !nextFound) {
                status = 1;
                nextFound = true;
            } else {
                status = 0;
            }
            part.put("status", status);
            JSONArray keys = new JSONArray();
            for (Object k : p.getJSONArray("keys")) {
                JSONArray key = (JSONArray) k;
                JSONObject pk = new JSONObject(true);
                pk.put("partKey", key.getString(0));
                pk.put("partKeyName", key.getString(1));
                pk.put("partKeyNameEn", key.getString(2));
                pk.put("partKeyStatus", status == 0 ? 0 : 1);
                keys.add(pk);
            }
            part.put("partKeyList", keys);
            list.add(part);
        }
        JSONObject datas = new JSONObject(true);
        datas.put("list", list);
        return datas;
    }

    /** A step finished in the lesson (with "partScore", 0 to 100): only an open step counts. */
    private static Object performPart(Call c) throws Fail {
        String unitNo = required(c, "unitNo"), partNo = required(c, "partNo");
        JSONArray parts = ((JSONObject) partList(c)).getJSONArray("list");
        JSONObject part = null;
        for (Object o : parts) if (partNo.equals(((JSONObject) o).getString("partNo"))) part = (JSONObject) o;
        if (part == null) throw new Fail("9998", "步骤不存在");
        if (part.getIntValue("status") == 0) throw new Fail("9998", "请按步骤解锁学习");
        int score = Math.max(0, Math.min(100, c.params().getIntValue("partScore")));
        progress(c).parts.computeIfAbsent(unitNo, u -> new LinkedHashMap<>()).put(partNo, score);
        JSONObject unit = unit(c, unitNo);
        JSONObject datas = new JSONObject(true);
        datas.put("unitNo", unitNo);
        datas.put("partNo", partNo);
        datas.put("partFinishFlag", 1);
        datas.put("upgradeFlag", 0);
        datas.put("originalLevel", unit.getString("unitLevel"));
        return datas;
    }

    /** The unit's lesson files for its resource version: files/fanzhuan/{unitNo}-{version}.zip. */
    private static Object resourceUrl(Call c) throws Fail {
        JSONObject unit = unit(c, required(c, "unitNo"));
        if (unit.getIntValue("unitStatus") <= 0) throw new Fail("9998", "单元未解锁");
        JSONObject datas = new JSONObject(true);
        datas.put("unitNo", unit.getString("unitNo"));
        datas.put("unitResourceVersion", unit.getIntValue("unitResourceVersion"));
        datas.put("unitResourceUrl", c.base() + "files/fanzhuan/" + unit.getString("unitNo") + "-" + unit.getIntValue("unitResourceVersion") + ".zip");
        return datas;
    }

    /** Play addresses for a unit's lesson videos, in the order asked: a video named in the lesson files is a file under files/. */
    private static Object videoAuthUrls(Call c) throws Fail {
        JSONArray urls = c.params().getJSONArray("urls"), auth = new JSONArray();
        if (urls == null || urls.isEmpty()) throw new Fail("9998", "视频地址为空");
        for (Object u : urls) auth.add(c.base() + "files/" + u + "?auth_key=" + Accounts.user(c, true).userNo());
        JSONObject datas = new JSONObject(true);
        datas.put("authUrls", auth);
        return datas;
    }

    private static Object lecture(Call c) throws Fail {
        String unitNo = required(c, "unitNo");
        unit(c, unitNo);
        JSONObject datas = new JSONObject(true);
        datas.put("list", JSON.parseArray(extra(c).getJSONArray("prepare").toJSONString().replace("{unitNo}", unitNo)));
        return datas;
    }

    private static Object voice(Call c) throws Fail {
        JSONObject unit = unit(c, required(c, "unitNo"));
        JSONObject voice = JSON.parseObject(extra(c).getJSONObject("voice").toJSONString().replace("{unitNo}", unit.getString("unitNo")));
        voice.put("unitNo", unit.getString("unitNo"));
        voice.put("unitNum", unit.get("unitNum"));
        voice.put("unitTitle", unit.get("unitTitle"));
        return voice;
    }

    // ---- words ----

    private static JSONObject word(Call c, String wordNo) throws Fail {
        JSONObject all = (JSONObject) c.data("fanzhuan/words");
        for (String unitNo : all.keySet()) {
            for (Object o : all.getJSONArray(unitNo)) {
                JSONObject w = (JSONObject) o;
                if (wordNo.equals(w.getString("wordNo"))) {
                    w.put("unitNo", unitNo);
                    w.put("wordAudioUrl", c.base() + "files/fanzhuan/voice.wav");
                    return w;
                }
            }
        }
        JSONObject looked = WordRoutes.bookWord(c, wordNo); // a word collected from the dictionary
        if (looked != null) return looked;
        throw new Fail("9998", "单词不存在");
    }

    private static Object unitWords(Call c) throws Fail {
        String unitNo = required(c, "unitNo");
        JSONArray raw = ((JSONObject) c.data("fanzhuan/words")).getJSONArray(unitNo);
        JSONArray list = new JSONArray();
        if (raw != null) for (Object o : raw) list.add(word(c, ((JSONObject) o).getString("wordNo")));
        JSONObject datas = new JSONObject(true);
        datas.put("list", list);
        return datas;
    }

    /** Puts the word ("wordNo") into the signed-in user's word book. */
    private static Object collect(Call c) throws Fail {
        String userNo = userNo(c);
        if (userNo == null) throw new Fail("9105", "请先登录");
        JSONObject w = word(c, required(c, "wordNo"));
        long now = System.currentTimeMillis();
        w.put("userNo", userNo);
        w.put("updateTime", now);
        progress(userNo).words.put(w.getString("wordNo"), w);
        JSONObject datas = new JSONObject(true);
        datas.put("updateTime", now);
        return datas;
    }

    private static Object cancelCollect(Call c) throws Fail {
        JSONArray nos = c.params().getJSONArray("wordNos");
        if (nos == null) throw new Fail("9001", "缺少参数wordNos");
        for (Object no : nos) progress(c).words.remove(String.valueOf(no));
        return null;
    }

    private static Object wordBookVersion(Call c) throws Fail {
        Map<String, JSONObject> words = progress(c).words;
        JSONObject datas = new JSONObject(true);
        datas.put("wordNum", words.size());
        datas.put("newestWordTime", words.values().stream().mapToLong(w -> w.getLongValue("updateTime")).max().orElse(0));
        return datas;
    }

    // ---- reports and sharing ----

    /** A finished unit's report: its score (the average of its steps), what the steps cover, the score that unlocks the next unit. */
    private static Object report(Call c) throws Fail {
        JSONObject unit = unit(c, required(c, "unitNo"));
        Map<String, Integer> done = progress(c).parts.getOrDefault(unit.getString("unitNo"), Map.of());
        JSONObject datas = new JSONObject(true);
        datas.put("unitNo", unit.getString("unitNo"));
        datas.put("unitTitle", unit.getString("unitTitle"));
        datas.put("unitNum", unit.getString("unitNum"));
        datas.put("courseTitle", unit.getString("courseTitle"));
        datas.put("userNo", userNo(c));
        datas.put("unlockNextUnitScore", unlockScore(c));
        datas.put("upgradeFlag", 0);
        datas.put("originalLevel", unit.getString("unitLevel"));
        if (unit.containsKey("unitScore")) {
            int score = unit.getIntValue("unitScore");
            datas.put("unitScore", score);
            JSONObject report = new JSONObject(true);
            report.put("unitNo", unit.getString("unitNo"));
            report.put("unitTitle", unit.getString("unitTitle"));
            report.put("unitScore", score);
            report.put("accuracy", score / 100.0);
            report.put("fluency", score / 100.0);
            report.put("integrity", done.isEmpty() ? 0 : 1.0);
            report.put("learnWordNum", (double) (((JSONObject) unitWords(c)).getJSONArray("list").size()));
            report.put("learnSentenceNum", (double) done.size());
            report.put("desc", score >= unlockScore(c) ? "表现不错，继续保持" : "再练一次会更好");
            datas.put("studyReportJson", report.toJSONString());
        }
        return datas;
    }

    private static JSONObject sharer(Call c, JSONObject page) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        page.putAll(extra(c).getJSONObject("report"));
        page.put("nickname", u == null ? "游客" : u.info().getString("nickname"));
        page.put("headPortrait", u == null ? "" : u.info().getString("headPortrait"));
        JSONObject today = (JSONObject) studySituation(c);
        page.put("studyDuration", today.getString("studyDuration"));
        page.put("studyDurationTotal", today.getString("studyDurationTotal"));
        page.put("studyDayTotal", today.getString("studyDayTotal"));
        return page;
    }

    private static Object shareUnit(Call c) throws Fail {
        JSONObject unit = unit(c, required(c, "unitNo"));
        JSONObject page = new JSONObject(true);
        page.put("courseTitle", unit.getString("courseTitle"));
        page.put("unitNum", unit.getIntValue("unitNum"));
        page.put("unitTiltle", unit.getString("unitTitle"));
        return sharer(c, page);
    }

    /** The share page of one day of the calendar ("studyDate", yyyy-MM-dd or epoch milliseconds). */
    private static Object shareDay(Call c) throws Fail {
        LocalDate day = date(c.params().getString("studyDate"));
        int minutes = progress(c).minutes.getOrDefault(day, 0);
        JSONObject page = new JSONObject(true);
        page.put("studyDate", Integer.parseInt(day.toString().replace("-", "")));
        page.put("dakaFlag", minutes >= extra(c).getIntValue("studyTimeTotal") ? 1 : 0);
        page.put("userNo", userNo(c));
        return sharer(c, page);
    }

    private static LocalDate date(String text) {
        if (text == null || text.isEmpty()) return LocalDate.now();
        if (text.matches("\\d{9,}")) return java.time.Instant.ofEpochMilli(Long.parseLong(text)).atZone(ZoneId.systemDefault()).toLocalDate();
        if (text.matches("\\d{8}")) return LocalDate.parse(text.substring(0, 4) + "-" + text.substring(4, 6) + "-" + text.substring(6));
        return LocalDate.parse(text);
    }

    // ---- study time and check-in ----

    private static void addMinutes(Call c, int minutes) throws Fail {
        progress(c).minutes.merge(LocalDate.now(), minutes, Integer::sum);
    }

    /** Minutes studied today, hours in total (to a tenth), and the days checked in (a day counts once its minutes reach the daily goal). */
    private static Object studySituation(Call c) throws Fail {
        Map<LocalDate, Integer> minutes = progress(c).minutes;
        int goal = extra(c).getIntValue("studyTimeTotal");
        int today = minutes.getOrDefault(LocalDate.now(), 0);
        JSONObject datas = new JSONObject(true);
        datas.put("userNo", userNo(c));
        datas.put("studyDuration", String.valueOf(today));
        datas.put("studyDurationTotal", java.math.BigDecimal.valueOf(minutes.values().stream().mapToInt(Integer::intValue).sum()).divide(java.math.BigDecimal.valueOf(60), 1, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        datas.put("studyDayTotal", String.valueOf(minutes.values().stream().filter(m -> m >= goal).count()));
        datas.put("studyTimeTotal", goal);
        datas.put("dakaFlag", today >= goal ? 1 : 0);
        datas.put("studyDate", Integer.parseInt(LocalDate.now().toString().replace("-", "")));
        datas.put("courseCount", String.valueOf(courses(c).size()));
        return datas;
    }

    /** The study time a page reports ("studyDuration" minutes). */
    private static Object reportStudy(Call c) throws Fail {
        addMinutes(c, Math.max(0, c.params().getIntValue("studyDuration")));
        JSONObject today = (JSONObject) studySituation(c);
        JSONObject datas = new JSONObject(true);
        datas.put("userNo", today.get("userNo"));
        datas.put("studyDate", today.get("studyDate"));
        datas.put("studyDuration", Integer.parseInt(today.getString("studyDuration")));
        datas.put("dakaFlag", today.get("dakaFlag"));
        return datas;
    }

    /** The days studied, with their minutes and whether each reached the goal (epoch milliseconds at local midnight). */
    private static Object calendar(Call c) throws Fail {
        String userNo = userNo(c);
        int goal = extra(c).getIntValue("studyTimeTotal");
        JSONArray days = new JSONArray();
        progress(userNo).minutes.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> {
            JSONObject day = new JSONObject(true);
            day.put("studyDate", e.getKey().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            day.put("studyDuration", e.getValue());
            day.put("dakaFlag", e.getValue() >= goal ? 1 : 0);
            day.put("userNo", userNo);
            days.add(day);
        });
        JSONObject datas = new JSONObject(true);
        datas.put("dakaCalendar", days);
        datas.put("userNo", userNo);
        return datas;
    }

    // ---- discussion ----

    private static List<JSONObject> allPosts(Call c) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : (JSONArray) c.data("fanzhuan/records")) all.add((JSONObject) o);
        all.addAll(posts);
        all.removeIf(p -> deleted.contains(p.getString("id")));
        return all;
    }

    private static JSONObject post(Call c, String id) throws Fail {
        for (JSONObject p : allPosts(c)) if (id.equals(p.getString("id"))) return withReplies(c, p);
        throw new Fail("9998", "评论不存在");
    }

    private static JSONObject withReplies(Call c, JSONObject p) throws Fail {
        JSONArray all = new JSONArray();
        JSONArray own = p.getJSONArray("replys");
        if (own != null) all.addAll(own);
        all.addAll(replies.getOrDefault(p.getString("id"), List.of()));
        all.removeIf(r -> deleted.contains(((JSONObject) r).getString("id")));
        p.put("replys", all);
        p.put("replySize", all.size());
        p.put("headPort", p.getString("headPort") == null ? "" : p.getString("headPort"));
        String userNo = userNo(c);
        p.put("isCanDelete", userNo != null && userNo.equals(p.getString("userNo")) ? 1 : 0);
        return p;
    }

    /** A unit's posts, newest first. */
    private static Object postList(Call c) throws Fail {
        String unitNo = required(c, "unitNo");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : allPosts(c)) if (unitNo.equals(p.getString("unitNo"))) list.add(withReplies(c, p));
        list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        JSONObject page = page(list, c);
        page.put("hasData", list.isEmpty() ? 0 : 1);
        return page;
    }

    private static Object postDetail(Call c) throws Fail {
        JSONObject p = post(c, required(c, "recordId"));
        JSONObject unit = unit(c, p.getString("unitNo"));
        JSONObject bar = new JSONObject(true);
        bar.put("unitNo", unit.getString("unitNo"));
        bar.put("unitTitle", unit.getString("unitTitle"));
        bar.put("courseType", unit.getIntValue("courseType"));
        bar.put("unitStatus", unit.getIntValue("unitStatus"));
        JSONObject datas = new JSONObject(true);
        datas.put("recordDetail", p);
        datas.put("barInfo", bar);
        return datas;
    }

    private static Object replyList(Call c) throws Fail {
        JSONObject p = post(c, required(c, "recordId"));
        List<JSONObject> list = new ArrayList<>();
        for (Object o : p.getJSONArray("replys")) list.add((JSONObject) o);
        return page(list, c);
    }

    private static JSONObject author(Call c, JSONObject item) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        item.put("id", "R" + ids.incrementAndGet());
        item.put("userNo", u.userNo());
        item.put("userId", u.userId());
        item.put("nickname", u.info().getString("nickname"));
        item.put("headPort", u.info().getString("headPortrait"));
        item.put("isTeacher", 0);
        item.put("createTime", String.valueOf(System.currentTimeMillis()));
        item.put("likeSize", 0);
        item.put("isCanReply", 1);
        return item;
    }

    /** A reply ("text" and/or "audioList" of "path||seconds") to a post ("recordId"), optionally to one of its repliers. */
    private static Object reply(Call c) throws Fail {
        String id = required(c, "recordId");
        post(c, id);
        JSONObject r = author(c, new JSONObject(true));
        r.put("parentCommentId", id);
        r.put("text", c.params().getString("text"));
        r.put("audioList", c.params().getJSONArray("audioList") == null ? new JSONArray() : c.params().getJSONArray("audioList"));
        r.put("imagesList", new JSONArray());
        r.put("replyUserId", c.params().getString("replyUserId"));
        r.put("replyNickname", c.params().getString("replyNickname"));
        if (r.getString("text") == null && r.getJSONArray("audioList").isEmpty()) throw new Fail("9001", "请输入内容");
        replies.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(r);
        JSONObject datas = new JSONObject(true);
        datas.put("thisReplyDetail", r);
        return datas;
    }

    /** A new post for a unit ("unitNo"): text, "imageList" (uploaded paths) and "audioList" ("path||seconds"). */
    private static Object ask(Call c) throws Fail {
        String unitNo = required(c, "unitNo");
        unit(c, unitNo);
        JSONObject p = author(c, new JSONObject(true));
        p.put("unitNo", unitNo);
        p.put("text", c.params().getString("text"));
        p.put("imagesList", listOf(c.params().get("imageList")));
        p.put("audioList", listOf(c.params().get("audioList")));
        if (p.getString("text") == null && p.getJSONArray("imagesList").isEmpty() && p.getJSONArray("audioList").isEmpty()) {
            throw new Fail("9001", "请输入内容");
        }
        p.put("replys", new JSONArray());
        posts.add(p);
        return "";
    }

    private static JSONArray listOf(Object value) {
        if (value instanceof JSONArray a) return a;
        JSONArray a = new JSONArray();
        if (value != null && !String.valueOf(value).isEmpty()) a.add(value);
        return a;
    }

    /** Deletes the user's own post or reply ("recordId"). */
    private static Object deletePost(Call c) throws Fail {
        String id = required(c, "recordId");
        Accounts.User u = Accounts.user(c, true);
        JSONObject found = null;
        for (JSONObject p : allPosts(c)) {
            if (id.equals(p.getString("id"))) found = p;
            for (JSONObject r : replies.getOrDefault(p.getString("id"), List.of())) if (id.equals(r.getString("id"))) found = r;
        }
        if (found == null) throw new Fail("9998", "评论不存在");
        if (!u.userNo().equals(found.getString("userNo"))) throw new Fail("9998", "只能删除自己的评论");
        deleted.add(id);
        return "";
    }

    private static Object like(Call c) throws Fail {
        JSONObject p = post(c, required(c, "recordId"));
        Accounts.user(c, true);
        p.put("likeSize", p.getIntValue("likeSize") + 1);
        return "";
    }

    // ---- messages ----

    private static List<JSONObject> messageList(Call c) throws Fail {
        Set<Integer> read = progress(c).readMessages;
        List<JSONObject> list = new ArrayList<>();
        for (Object o : (JSONArray) c.data("fanzhuan/messages")) {
            JSONObject m = (JSONObject) o;
            m.put("readFlag", read.contains(m.getIntValue("msgId")) ? 1 : 0);
            list.add(m);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return list;
    }

    private static Object messages(Call c) throws Fail {
        Accounts.user(c, true);
        return page(messageList(c), c);
    }

    /** Marks one message ("msgId") read, or all of them when msgId is empty. */
    private static Object readMessage(Call c) throws Fail {
        Accounts.user(c, true);
        String id = c.params().getString("msgId");
        for (JSONObject m : messageList(c)) {
            if (id == null || id.isEmpty() || id.equals(m.getString("msgId"))) progress(c).readMessages.add(m.getIntValue("msgId"));
        }
        return "";
    }

    private static Object unread(Call c) throws Fail {
        JSONObject datas = new JSONObject(true);
        datas.put("count", userNo(c) == null ? 0 : messageList(c).stream().filter(m -> m.getIntValue("readFlag") == 0).count());
        return datas;
    }

    // ---- profile, labels, version ----

    private static Object labels(Call c, String key, String name) {
        JSONObject datas = new JSONObject(true);
        datas.put(key, ((JSONObject) c.data("fanzhuan/labels")).getJSONArray(name));
        return datas;
    }

    /** The level the user's plan is made for ("flippedUserLevel"), one of the level list. */
    private static Object alterLevel(Call c) throws Fail {
        String level = required(c, "flippedUserLevel");
        boolean known = ((JSONObject) c.data("fanzhuan/labels")).getJSONArray("levels").stream()
                .anyMatch(l -> level.equals(((JSONObject) l).getString("level")));
        if (!known) throw new Fail("9998", "等级不存在");
        Accounts.user(c, true).info().put("flippedUserLevel", level);
        return "";
    }

    /** Changes the nickname, head portrait or reminder switches of the signed-in user; answers the user. */
    private static Object alterInfo(Call c) throws Fail {
        JSONObject info = Accounts.user(c, true).info();
        for (String key : List.of("nickname", "headPortrait", "appRemind", "wxRemind")) {
            if (c.params().containsKey(key)) info.put(key, c.params().get(key));
        }
        return info;
    }

    private static Object vipInfo(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        JSONObject datas = new JSONObject(true);
        datas.put("userNo", u.userNo());
        datas.put("flippedVipFlag", u.info().getIntValue("flippedVipFlag"));
        datas.put("flippedVipLevel", u.info().getIntValue("flippedVipLevel"));
        datas.put("flippedVipDeadline", u.info().getLongValue("flippedVipDeadline"));
        return datas;
    }

    private static Object program(Call c) throws Fail {
        String unitNo = required(c, "unitNo");
        JSONObject p = ((JSONObject) c.data("fanzhuan/programs")).getJSONObject(unitNo);
        if (p == null) throw new Fail("9998", "课程资源不存在");
        return p;
    }
}
