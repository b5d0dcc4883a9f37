// Part of the backend stand-in (see StubServer): the systematic courses (class/...: terms, their days and stages,
// questions and check-ins, share posters), the AI speaking courses (rCourses/..., rcUnit/...) and unit notes (note/...),
// from data/system. A term's days open one a day from its start ("openDays" of them are open now); what each user
// does is kept in memory: the days checked in, shares, questions with their replies and likes, notes. A user's minutes
// studied towards a term's daily check-in come from the Flutter lesson's reports (FlutterRoutes).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class SystemRoutes {
    /** What one user did: days checked in (taskId), shares (taskId), the units opened last, notes by unitNo. */
    public static final class Progress {
        public final Set<String> done = ConcurrentHashMap.newKeySet();
        public final List<String> shares = new CopyOnWriteArrayList<>();
        public final Map<String, JSONObject> notes = new ConcurrentHashMap<>();
        public volatile String lastUnit;
    }

    private static final Map<String, Progress> users = new ConcurrentHashMap<>();
    /** Questions and check-ins (newest last), each with its "replys"; likes by record id. */
    private static final List<JSONObject> records = new CopyOnWriteArrayList<>();
    private static final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(500);

    static void register() {
        StubServer.route(SystemRoutes::termPage, "class/task/taskPageTermInfo");
        StubServer.route(c -> homeList(c), "class/task/homeList");
        StubServer.route(c -> page(days(c, required(c, "termId")), c), "class/task/pageList");
        StubServer.route(SystemRoutes::comboList, "class/courses/comboCoursesList");
        StubServer.route(SystemRoutes::taskDetail, "class/task/detail");
        StubServer.route(c -> task(c).getJSONArray("resources"), "class/task/resourceList");
        StubServer.route(SystemRoutes::parts, "class/task/partList");
        StubServer.route(SystemRoutes::complete, "class/courses/submitComplete");
        StubServer.route(c -> { progress(c).shares.add(required(c, "taskId")); return null; }, "class/courses/submitShare");
        StubServer.route(SystemRoutes::sharePage, "class/share/fetch");
        StubServer.route(SystemRoutes::studyToday, "studyProgress/today");
        StubServer.route(c -> JSON.toJSONString(c.data("system/rules")), "class/task/getAskTipRule");
        StubServer.route(SystemRoutes::commit, "class/record/commitQuestionAndAnswer");
        StubServer.route(SystemRoutes::recordList, "class/record/fetch");
        StubServer.route(SystemRoutes::recordDetail, "class/recordDetail/fetch");
        StubServer.route(SystemRoutes::like, "class/record/like");
        StubServer.route(SystemRoutes::delete, "class/record/delete");
        StubServer.route(c -> ai(c).getJSONArray("courses"), "rCourses/list");
        StubServer.route(c -> course(c, required(c, "coursesNo")), "rCourses/info");
        StubServer.route(c -> page(units(c, required(c, "coursesNo")), c), "rcUnit/list");
        StubServer.route(SystemRoutes::lastStudy, "rcUnit/lastStudy");
        StubServer.route(c -> unitBean(c, unit(c, required(c, "unitNo"))), "rcUnit/info");
        StubServer.route(SystemRoutes::partList, "rcUnit/partList");
        StubServer.route(SystemRoutes::voice, "rcUnit/voiceExplain", "rcUnit/study/voiceExplain");
        StubServer.route(SystemRoutes::resourceUrl, "rcUnit/resourceUrl");
        StubServer.route(SystemRoutes::makeNote, "note/makeRcuNote");
        StubServer.route(SystemRoutes::note, "note/rcuNote");
        StubServer.route(SystemRoutes::notes, "note/rcuNotes");
        StubServer.route(SystemRoutes::removeNotes, "note/removeRcuNotes");
    }

    static void reset() {
        users.clear();
        records.clear();
        likes.clear();
    }

    /** For tests: what the user did. */
    public static Progress progress(String userNo) {
        return users.computeIfAbsent(userNo, u -> new Progress());
    }

    /** For tests: the questions and check-ins posted, with their replies. */
    public static List<JSONObject> records() { return records; }

    private static Accounts.User user(Call c) throws Fail {
        return Accounts.user(c, true);
    }

    private static Progress progress(Call c) throws Fail {
        return progress(user(c).userNo());
    }

    private static String required(Call c, String name) throws Fail {
        String value = c.params().getString(name);
        if (value == null || value.isEmpty()) throw new Fail("9001", "缺少参数" + name);
        return value;
    }

    /** A page of a list ("pageNum", "pageSize"): list, pageNum, pages, total. */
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

    // ---- terms, days and stages ----

    private static JSONObject term(Call c, String termId) throws Fail {
        JSONObject term = ((JSONObject) c.data("system/terms")).getJSONObject(termId);
        if (term == null) throw new Fail("9998", "课程不存在");
        return term;
    }

    private static String termOf(Call c, String taskId) throws Fail {
        JSONObject terms = (JSONObject) c.data("system/terms");
        for (String termId : terms.keySet()) {
            for (Object d : terms.getJSONObject(termId).getJSONArray("days")) {
                if (taskId.equals(((JSONObject) d).getString("taskId"))) return termId;
            }
        }
        throw new Fail("9998", "任务不存在");
    }

    /** The term's days: the first "openDays" are open (openStatus 2, or 3 once checked in), the rest wait (0); dayStatus 1 is
     *  today's, 2 one to come, 3 one past. */
    private static List<JSONObject> days(Call c, String termId) throws Fail {
        JSONObject term = term(c, termId);
        Progress p = progress(c);
        List<JSONObject> days = new ArrayList<>();
        JSONArray all = term.getJSONArray("days");
        for (int i = 0; i < all.size(); i++) {
            JSONObject d = all.getJSONObject(i);
            boolean open = i < term.getIntValue("openDays"), done = p.done.contains(d.getString("taskId"));
            d.put("termId", termId);
            d.put("dayNum", String.valueOf(i + 1));
            d.put("openStatus", open ? (done ? 3 : 2) : 0);
            d.put("dayStatus", i + 1 < term.getIntValue("openDays") ? 3 : i + 1 == term.getIntValue("openDays") ? 1 : 2);
            d.put("isDirectOpen", 2);
            d.put("buttonText", done ? "已打卡" : open ? "去学习" : "未解锁");
            d.put("taskScore", done ? 3 : -1);
            days.add(d);
        }
        return days;
    }

    private static Object termPage(Call c) throws Fail {
        String termId = required(c, "termId");
        JSONObject page = new JSONObject(true);
        page.putAll(term(c, termId));
        List<JSONObject> days = days(c, termId);
        page.remove("days");
        page.put("termId", termId);
        page.put("dayNum", String.valueOf(term(c, termId).getIntValue("openDays")));
        page.put("completeCount", String.valueOf(days.stream().filter(d -> d.getIntValue("openStatus") == 3).count()));
        Progress p = progress(c);
        page.put("shareCount", String.valueOf(days.stream().filter(d -> p.shares.contains(d.getString("taskId"))).count()));
        return page;
    }

    private static Object homeList(Call c) throws Fail {
        String termId = required(c, "termId");
        JSONObject datas = new JSONObject(true);
        datas.put("dayArrayIndex", Math.max(0, term(c, termId).getIntValue("openDays") - 1));
        datas.put("list", days(c, termId));
        return datas;
    }

    /** The terms a combined class holds: the other terms, each as a row opening its training camp. */
    private static Object comboList(Call c) throws Fail {
        String termId = required(c, "termId");
        JSONObject terms = (JSONObject) c.data("system/terms");
        JSONArray list = new JSONArray();
        for (String id : terms.keySet()) {
            if (id.equals(termId)) continue;
            JSONObject row = new JSONObject(true);
            row.put("termId", id);
            row.put("taskTitle", terms.getJSONObject(id).getString("termTitle"));
            list.add(row);
        }
        return new JSONObject(Map.of("list", list));
    }

    private static JSONObject task(Call c) throws Fail {
        String taskId = required(c, "taskId");
        JSONObject task = ((JSONObject) c.data("system/tasks")).getJSONObject(taskId);
        if (task == null) throw new Fail("9998", "任务不存在");
        task.put("taskId", taskId);
        return task;
    }

    private static Object taskDetail(Call c) throws Fail {
        JSONObject task = task(c);
        String termId = termOf(c, task.getString("taskId"));
        JSONObject detail = new JSONObject(true);
        for (JSONObject d : days(c, termId)) {
            if (d.getString("taskId").equals(task.getString("taskId"))) detail.putAll(d);
        }
        detail.put("needRecord", task.getString("needRecord"));
        detail.put("unitResourceVersion", task.getIntValue("unitResourceVersion"));
        detail.put("taskScore", task.getIntValue("taskScore"));
        return detail;
    }

    /** A day's parts for the user: none opens before the day does; a part done (the day checked in, or the part performed in
     *  its unit's lesson) shows done (3), the first one not done opens (1) and the ones after it wait (0); keys follow their part. */
    private static Object parts(Call c) throws Fail {
        JSONObject task = task(c);
        String taskId = task.getString("taskId");
        boolean open = false, checkedIn = progress(c).done.contains(taskId);
        for (JSONObject d : days(c, termOf(c, taskId))) if (d.getString("taskId").equals(taskId)) open = d.getIntValue("openStatus") != 0;
        JSONArray parts = task.getJSONArray("parts");
        if (parts != null) for (Object o : parts) {
            JSONObject part = (JSONObject) o;
            boolean done = checkedIn || FlutterRoutes.performed(part.getString("unitNo")).containsKey(part.getString("partNo"));
            part.put("status", done ? 3 : open ? 1 : 0);
            for (Object key : part.getJSONArray("partKeyList")) ((JSONObject) key).put("partKeyStatus", done || open ? 1 : 0);
            open &= done;
        }
        return parts;
    }

    /** Checks the day in; a day that asks for a recording answers needRecord "1" (the app then opens the check-in post). */
    private static Object complete(Call c) throws Fail {
        JSONObject task = task(c);
        String termId = termOf(c, task.getString("taskId"));
        for (JSONObject d : days(c, termId)) {
            if (d.getString("taskId").equals(task.getString("taskId")) && d.getIntValue("openStatus") == 0) throw new Fail("9998", "该课程尚未解锁");
        }
        progress(c).done.add(task.getString("taskId"));
        JSONObject datas = new JSONObject(true);
        datas.put("needRecord", task.getString("needRecord"));
        return datas;
    }

    private static Object sharePage(Call c) throws Fail {
        String taskId = required(c, "taskId"), termId = termOf(c, taskId);
        Accounts.User u = user(c);
        JSONObject term = term(c, termId);
        JSONObject page = new JSONObject(true);
        page.putAll((JSONObject) c.data("system/share"));
        long done = days(c, termId).stream().filter(d -> d.getIntValue("openStatus") == 3).count();
        page.put("mainTitle", term.getString("termTitle"));
        page.put("username", u.info().getString("nickname"));
        page.put("userHeadPortrait", u.info().getString("headPortrait"));
        page.put("progressText", "已在《" + term.getString("termTitle") + "》打卡" + done + "天");
        page.put("completeCount", done);
        page.put("dayNum", done);
        page.put("teacherName", term.getString("teacherName"));
        page.put("teacherTitle", term.getString("teacherTitle"));
        return page;
    }

    /** Today's minutes towards the term's check-in: 1 (done) once they reach the term's target. */
    private static Object studyToday(Call c) throws Fail {
        String termId = required(c, "termId");
        JSONObject term = term(c, termId);
        int minutes = FlutterRoutes.minutesToday(user(c).userNo(), termId), target = term.getIntValue("dakaMinute");
        JSONObject datas = new JSONObject(true);
        datas.put("termId", termId);
        datas.put("termTitle", term.getString("termTitle"));
        datas.put("userNo", user(c).userNo());
        datas.put("studyProgress", minutes);
        datas.put("termDakaMinute", target);
        datas.put("studyProgressStatus", minutes >= target ? 1 : 0);
        return datas;
    }

    // ---- questions, check-ins and replies ----

    private static JSONObject author(Call c, JSONObject item) throws Fail {
        Accounts.User u = user(c);
        item.put("id", "Q" + ids.incrementAndGet());
        item.put("userNo", u.userNo());
        item.put("userId", u.userId());
        item.put("nickname", u.info().getString("nickname"));
        item.put("headPort", u.info().getString("headPortrait"));
        item.put("createTime", String.valueOf(System.currentTimeMillis()));
        item.put("text", c.params().getString("text"));
        item.put("isTeacher", 0);
        item.put("isCanLike", 1);
        item.put("isCanReply", 1);
        return item;
    }

    /** "a,b" (images) or "p||3,q||5" (audios) as the JSON array text the app's beans hold. */
    private static String array(Call c, String name) {
        String value = c.params().getString(name);
        JSONArray list = new JSONArray();
        if (value != null) for (String s : value.split(",")) if (!s.isEmpty() && !s.startsWith("||")) list.add(s.contains("://") ? s : c.base() + "files/" + s);
        return list.toJSONString();
    }

    /** A question or check-in of a day ("taskId", text, images, audios), or a reply to one ("recordId"). */
    private static Object commit(Call c) throws Fail {
        String recordId = c.params().getString("recordId");
        JSONObject item = author(c, new JSONObject(true));
        item.put("images", array(c, "images"));
        item.put("audios", array(c, "audios"));
        boolean empty = (item.getString("text") == null || item.getString("text").isBlank()) && "[]".equals(item.getString("images")) && "[]".equals(item.getString("audios"));
        if (empty) throw new Fail("9001", "请输入内容");
        if (recordId != null) {
            JSONObject parent = record(recordId);
            item.put("parentCommentId", recordId);
            item.put("taskId", parent.getString("taskId"));
            item.put("replyUserId", c.params().getString("replyUserId"));
            item.put("replyNickname", c.params().getString("replyNickname"));
            parent.getJSONArray("replys").add(item);
        } else {
            String taskId = required(c, "taskId");
            item.put("taskId", taskId);
            item.put("termId", termOf(c, taskId));
            item.put("replys", new JSONArray());
            records.add(item);
        }
        return item;
    }

    private static JSONObject record(String id) throws Fail {
        for (JSONObject r : records) {
            if (id.equals(r.getString("id"))) return r;
            for (Object o : r.getJSONArray("replys")) if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        throw new Fail("9998", "评论不存在");
    }

    /** The record as the user sees it: likes, own ones deletable, replies in the same form. */
    private static JSONObject view(JSONObject r, String userNo) {
        JSONObject v = new JSONObject(true);
        v.putAll(r);
        Set<String> liked = likes.getOrDefault(r.getString("id"), Set.of());
        v.put("likeSize", liked.size());
        v.put("isSelfLike", liked.contains(userNo) ? 1 : 0);
        v.put("isCanDelete", userNo.equals(r.getString("userNo")) ? 1 : 0);
        JSONArray replys = new JSONArray();
        if (r.getJSONArray("replys") != null) for (Object o : r.getJSONArray("replys")) replys.add(view((JSONObject) o, userNo));
        v.put("replys", replys);
        v.put("replySize", replys.size());
        return v;
    }

    /** A day's questions, newest first; a "timeFilter" (a question's createTime) asks for the ones before it. */
    private static Object recordList(Call c) throws Fail {
        String taskId = required(c, "taskId"), userNo = user(c).userNo();
        long before = c.params().getLongValue("timeFilter");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : records) {
            if (taskId.equals(r.getString("taskId")) && (before == 0 || r.getLongValue("createTime") < before)) list.add(0, view(r, userNo));
        }
        JSONObject datas = new JSONObject(true);
        datas.put("list", list);
        datas.put("total", list.size());
        datas.put("hasData", list.isEmpty() ? 0 : 1);
        datas.put("hasComplete", progress(c).done.contains(taskId) ? 1 : 0);
        return datas;
    }

    private static Object recordDetail(Call c) throws Fail {
        JSONObject r = record(required(c, "recordId"));
        JSONObject bar = new JSONObject(true);
        bar.put("taskId", r.getString("taskId"));
        bar.put("termId", termOf(c, r.getString("taskId")));
        bar.put("title", term(c, bar.getString("termId")).getString("termTitle"));
        JSONObject datas = new JSONObject(true);
        datas.put("recordInfo", view(r, user(c).userNo()));
        datas.put("barInfo", bar);
        return datas;
    }

    /** Likes the record, or takes the user's like back. */
    private static Object like(Call c) throws Fail {
        String id = record(required(c, "recordId")).getString("id"), userNo = user(c).userNo();
        Set<String> liked = likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        if (!liked.remove(userNo)) liked.add(userNo);
        return null;
    }

    private static Object delete(Call c) throws Fail {
        JSONObject r = record(required(c, "recordId"));
        if (!user(c).userNo().equals(r.getString("userNo"))) throw new Fail("9998", "只能删除自己的评论");
        if (!records.remove(r)) for (JSONObject q : records) q.getJSONArray("replys").remove(r);
        return null;
    }

    // ---- AI speaking courses ----

    private static JSONObject ai(Call c) {
        return (JSONObject) c.data("system/ai");
    }

    private static JSONObject course(Call c, String coursesNo) throws Fail {
        for (Object o : ai(c).getJSONArray("courses")) if (coursesNo.equals(((JSONObject) o).getString("coursesNo"))) return (JSONObject) o;
        throw new Fail("9998", "课程不存在");
    }

    /** Units of a course: members' units (freeFlag 0) are locked (status 0); a unit waits (-1) until the one before it is done. */
    private static List<JSONObject> units(Call c, String coursesNo) throws Fail {
        JSONArray all = ai(c).getJSONObject("units").getJSONArray(coursesNo);
        if (all == null) throw new Fail("9998", "课程不存在");
        List<JSONObject> list = new ArrayList<>();
        boolean previousDone = true;
        for (int i = 0; i < all.size(); i++) {
            JSONObject u = all.getJSONObject(i);
            boolean done = FlutterRoutes.performed(u.getString("unitNo")).size() >= u.getJSONArray("parts").size();
            u.put("coursesNo", coursesNo);
            u.put("coursesTitle", course(c, coursesNo).getString("coursesTitle"));
            u.put("status", u.getIntValue("freeFlag") == 0 ? 0 : !previousDone ? -1 : done ? 3 : 1);
            previousDone = done;
            list.add(u);
        }
        return list;
    }

    private static JSONObject unit(Call c, String unitNo) throws Fail {
        JSONObject units = ai(c).getJSONObject("units");
        for (String coursesNo : units.keySet()) for (JSONObject u : units(c, coursesNo)) if (unitNo.equals(u.getString("unitNo"))) return u;
        throw new Fail("9998", "单元不存在");
    }

    private static JSONObject unitBean(Call c, JSONObject u) throws Fail {
        JSONObject bean = new JSONObject(true);
        bean.putAll(u);
        bean.remove("parts");
        bean.remove("voice");
        bean.remove("resource");
        return bean;
    }

    /** The unit the user opened last in the course, else its first unit (where a new user starts). */
    private static Object lastStudy(Call c) throws Fail {
        String coursesNo = required(c, "coursesNo"), last = progress(c).lastUnit;
        List<JSONObject> units = units(c, coursesNo);
        for (JSONObject u : units) if (u.getString("unitNo").equals(last)) return unitBean(c, u);
        return units.isEmpty() ? null : unitBean(c, units.get(0));
    }

    /** A unit's parts: each opens once the one before it is performed (status 1), performed ones show their score (3). */
    private static Object partList(Call c) throws Fail {
        JSONObject u = unit(c, required(c, "unitNo"));
        if (u.getIntValue("status") == 0) throw new Fail("9998", "开通会员后即可学习");
        progress(c).lastUnit = u.getString("unitNo");
        Map<String, JSONObject> performed = FlutterRoutes.performed(u.getString("unitNo"));
        JSONArray list = new JSONArray();
        boolean open = true;
        for (Object o : u.getJSONArray("parts")) {
            JSONObject part = new JSONObject(true);
            part.putAll((JSONObject) o);
            JSONObject done = performed.get(part.getString("partNo"));
            part.put("unitNo", u.getString("unitNo"));
            part.put("status", done != null ? 3 : open ? 1 : 0);
            part.put("partScore", done == null ? 0 : done.getIntValue("partScore"));
            open = done != null;
            list.add(part);
        }
        return list;
    }

    private static Object voice(Call c) throws Fail {
        JSONObject u = unit(c, required(c, "unitNo"));
        if (u.getJSONObject("voice") == null) throw new Fail("9998", "暂无讲解");
        JSONObject v = new JSONObject(true);
        v.putAll(u.getJSONObject("voice"));
        v.put("unitNo", u.getString("unitNo"));
        v.put("unitNum", u.getIntValue("unitNum"));
        v.put("unitTitle", u.getString("unitTitle"));
        return v;
    }

    private static Object resourceUrl(Call c) throws Fail {
        JSONObject u = unit(c, required(c, "unitNo"));
        if (u.getIntValue("status") == 0) throw new Fail("9998", "开通会员后即可学习");
        return new JSONObject(Map.of("unitResourceUrl", c.base() + "files/" + u.getString("resource")));
    }

    // ---- unit notes ----

    private static Object makeNote(Call c) throws Fail {
        JSONObject u = unit(c, required(c, "unitNo"));
        String path = required(c, "unitNoteUrl");
        Map<String, JSONObject> notes = progress(c).notes;
        JSONObject note = notes.computeIfAbsent(u.getString("unitNo"), k -> new JSONObject(true));
        long now = System.currentTimeMillis();
        if (note.isEmpty()) {
            note.put("id", ids.incrementAndGet());
            note.put("createTime", now);
        }
        note.put("userNo", user(c).userNo());
        note.put("unitNo", u.getString("unitNo"));
        note.put("unitTitle", u.getString("unitTitle"));
        note.put("unitLevel", u.getString("unitLevel"));
        note.put("unitNoteSummarize", c.params().getString("unitNoteSummarize"));
        note.put("unitNoteUrl", path.contains("://") ? path : c.base() + "files/" + path);
        note.put("updateTime", now);
        return null;
    }

    private static Object note(Call c) throws Fail {
        return progress(c).notes.get(required(c, "unitNo"));
    }

    private static Object notes(Call c) throws Fail {
        List<JSONObject> list = new ArrayList<>(progress(c).notes.values());
        list.sort((a, b) -> Long.compare(b.getLongValue("updateTime"), a.getLongValue("updateTime")));
        return page(list, c);
    }

    private static Object removeNotes(Call c) throws Fail {
        JSONArray ids = c.params().getJSONArray("ids");
        if (ids == null) throw new Fail("9001", "缺少参数ids");
        progress(c).notes.values().removeIf(n -> ids.contains(n.getString("id")));
        return null;
    }
}
