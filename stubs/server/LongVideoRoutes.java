// Part of the backend stand-in (see StubServer): the long-video courses and spoken practice of the VO service
// (ygone/longVideo/..., ygone/spoken/..., ygone/word/..., ygone/feedBack/..., ygone/study/report). Collections,
// episodes, clips and subtitles come from data/longvideo/collections.json, spoken units, parts and questions from
// data/longvideo/spoken.json; each user's answers, progress, collected words, free uses and study time live in
// memory. Clip texts go out encrypted the way the app decrypts them (Decryptor: AES/ECB, key MD5 of the app key).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class LongVideoRoutes {
    /** The app key the app decrypts clip texts with (ApiServiceProvider.appKey of this app). */
    static final String APP_KEY = "YOUR_DEFAULT_APP_KEY";
    private static final Set<String> ENCRYPTED = Set.of("entext", "cntext", "enanswer", "enanswerBlur", "cnanswer",
            "cnanswerBlur", "enAnswerTran", "enAnswerBlurTran");

    /** One user's long-video and spoken learning. */
    public static final class Progress {
        public final Map<String, Integer> clipAnswers = new ConcurrentHashMap<>();
        public final Map<Integer, Integer> finished = new ConcurrentHashMap<>();
        public final Set<String> stored = ConcurrentHashMap.newKeySet();
        public final Map<String, JSONObject> words = new LinkedHashMap<>();
        /** partId -> sort -> first answer (1 right, 0 wrong). */
        public final Map<Integer, Map<Integer, Integer>> spokenAnswers = new ConcurrentHashMap<>();
        public final Set<Integer> spokenFinished = ConcurrentHashMap.newKeySet();
        /** Study minutes reported per long video ("lid:101") and per spoken part ("part:11"). */
        public final Map<String, Integer> minutes = new ConcurrentHashMap<>();
        public final List<JSONObject> feedbacks = new ArrayList<>();
        public int intensiveReports;
        /** Per episode (lid): the subtitle line the whole-episode screen shows next. */
        public final Map<Integer, Integer> lines = new ConcurrentHashMap<>();
        int times = -1;
    }

    private static final Map<String, Progress> users = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(LongVideoRoutes::collectionInfo, "longVideo/collection/info");
        StubServer.route(LongVideoRoutes::collectionList, "longVideo/collection/list");
        StubServer.route(LongVideoRoutes::collectionVideo, "longVideo/collection/video");
        StubServer.route(LongVideoRoutes::result, "longVideo/collection/result");
        StubServer.route(LongVideoRoutes::videoInfo, "longVideo/video/info");
        StubServer.route(LongVideoRoutes::answer, "longVideo/video/answer");
        StubServer.route(LongVideoRoutes::analysis, "longVideo/video/analysis");
        StubServer.route(c -> store(c, true), "longVideo/video/store/add");
        StubServer.route(c -> store(c, false), "longVideo/video/store/cancel");
        StubServer.route(LongVideoRoutes::reportTimes, "longVideo/times/report");
        StubServer.route(c -> { progress(c).intensiveReports++; return flag(1); }, "longVideo/intensive/report");
        StubServer.route(LongVideoRoutes::daily, "longVideo/daily/list");
        StubServer.route(LongVideoRoutes::categories, "longVideo/category/list");
        StubServer.route(LongVideoRoutes::albums, "longVideo/album/list");
        StubServer.route(LongVideoRoutes::spokenSearch, "spoken/unit/search");
        StubServer.route(LongVideoRoutes::spokenUnits, "spoken/unit/list");
        StubServer.route(LongVideoRoutes::spokenPart, "spoken/part/info");
        StubServer.route(LongVideoRoutes::spokenQuestions, "spoken/question/list");
        StubServer.route(LongVideoRoutes::spokenAnswer, "spoken/answer/submit");
        StubServer.route(LongVideoRoutes::spokenReport, "spoken/report");
        StubServer.route(LongVideoRoutes::queryWord, "word/query");
        StubServer.route(LongVideoRoutes::collectWord, "word/book/collect");
        StubServer.route(LongVideoRoutes::cancelWords, "word/book/cancelCollect");
        StubServer.route(c -> data(c).getJSONObject("qqGroup"), "feedBack/qqGroup");
        StubServer.route(c -> { synchronized (progress(c)) { progress(c).feedbacks.add(c.params()); } return null; }, "feedBack/submit");
        StubServer.route(LongVideoRoutes::studyReport, "study/report");
    }

    static void reset() {
        users.clear();
    }

    /** For tests: what the server holds for a user. */
    public static Progress progress(String userNo) {
        return users.computeIfAbsent(userNo == null ? "" : userNo, u -> new Progress());
    }

    /** For tests: a user who has not learnt anything yet. */
    public static Progress fresh(String userNo) {
        Progress p = new Progress();
        users.put(userNo == null ? "" : userNo, p);
        return p;
    }

    private static Progress progress(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        return progress(u == null ? "" : u.userNo());
    }

    private static JSONObject data(Call c) {
        return (JSONObject) c.data("longvideo/collections");
    }

    private static JSONObject flag(int flag) {
        JSONObject o = new JSONObject(true);
        o.put("flag", flag);
        return o;
    }

    private static JSONObject collection(Call c, int gid) throws Fail {
        for (Object o : data(c).getJSONArray("collections")) {
            if (((JSONObject) o).getIntValue("gid") == gid) return (JSONObject) o;
        }
        throw new Fail("9998", "合集不存在");
    }

    /** The episode lid with its collection. */
    private record Episode(JSONObject collection, JSONObject episode) {
        JSONArray clips() { return episode.getJSONArray("clips"); }
    }

    private static Episode episode(Call c, int lid) throws Fail {
        for (Object g : data(c).getJSONArray("collections")) {
            for (Object e : ((JSONObject) g).getJSONArray("episodes")) {
                if (((JSONObject) e).getIntValue("lid") == lid) return new Episode((JSONObject) g, (JSONObject) e);
            }
        }
        throw new Fail("9998", "视频不存在");
    }

    private static Object collectionInfo(Call c) throws Fail {
        JSONObject g = collection(c, c.params().getIntValue("gid"));
        JSONObject info = new JSONObject(true);
        for (String k : List.of("gid", "title", "description", "cover", "cover2", "vipFlag", "studyCount", "adUrl")) info.put(k, g.get(k));
        info.put("count", g.getJSONArray("episodes").size());
        info.put("routeUrl", "one:///longVideo/collectionDetailV2?gid=" + g.getIntValue("gid"));
        return info;
    }

    /** An episode as a list item (LongVideoInfo). */
    private static JSONObject listItem(JSONObject g, JSONObject e, Progress p) {
        JSONObject item = new JSONObject(true);
        for (String k : List.of("lid", "title", "cover", "duration", "hard")) item.put(k, e.get(k));
        item.put("vip", g.getIntValue("vipFlag"));
        item.put("finishCount", p.finished.getOrDefault(e.getIntValue("lid"), 0));
        item.put("routeUrl", "one:///longVideo/collectionVideo?lid=" + e.getIntValue("lid"));
        return item;
    }

    private static Object collectionList(Call c) throws Fail {
        JSONObject g = collection(c, c.params().getIntValue("gid"));
        int pageNum = Math.max(1, c.params().getIntValue("pageNum"));
        int size = c.params().getIntValue("pageSize") > 0 ? c.params().getIntValue("pageSize") : 10;
        JSONArray all = g.getJSONArray("episodes"), list = new JSONArray();
        Progress p = progress(c);
        for (int i = (pageNum - 1) * size; i < Math.min(all.size(), pageNum * size); i++) list.add(listItem(g, all.getJSONObject(i), p));
        JSONObject page = new JSONObject(true);
        page.put("total", all.size());
        page.put("pages", Math.max(1, (all.size() + size - 1) / size));
        page.put("pageNum", pageNum);
        page.put("list", list);
        return page;
    }

    /** A clip as the app's VideoInfo: texts encrypted, the question's options as a JSON string. */
    private static JSONObject clipInfo(Episode ep, int index, Progress p, String base) {
        JSONObject clip = ep.clips().getJSONObject(index), e = ep.episode();
        JSONObject info = new JSONObject(true);
        for (Map.Entry<String, Object> f : clip.entrySet()) {
            if (f.getKey().equals("analysis")) continue;
            info.put(f.getKey(), ENCRYPTED.contains(f.getKey()) ? encrypt((String) f.getValue()) : f.getValue());
        }
        JSONObject question = clip.getJSONObject("question");
        if (question != null) {
            question = (JSONObject) question.clone();
            question.put("vid", clip.getString("vid"));
            question.put("options", question.getJSONArray("options").toJSONString());
            info.put("question", question);
        }
        String vid = clip.getString("vid");
        info.put("videoUrl", base + "files/longvideo/" + vid + ".mp4");
        info.put("cover", e.getString("cover"));
        info.put("stored", p.stored.contains(vid) ? "1" : "0");
        info.put("lid", e.getIntValue("lid"));
        info.put("gid", ep.collection().getIntValue("gid"));
        info.put("lIndex", index + 1);
        info.put("lTotal", ep.clips().size());
        info.put("longVideoTitle", e.getString("title"));
        info.put("longVideoCover", e.getString("cover"));
        return info;
    }

    /** Without vid the episode's first clip; with vid the clip after it. */
    private static Object videoInfo(Call c) throws Fail {
        Episode ep = episode(c, c.params().getIntValue("lid"));
        String vid = c.params().getString("vid");
        int index = 0;
        if (vid != null && !vid.isEmpty()) {
            index = indexOf(ep, vid) + 1;
            if (index <= 0 || index >= ep.clips().size()) throw new Fail("9998", "没有下一个视频了");
        }
        return clipInfo(ep, index, progress(c), c.base());
    }

    private static int indexOf(Episode ep, String vid) {
        for (int i = 0; i < ep.clips().size(); i++) {
            if (vid.equals(ep.clips().getJSONObject(i).getString("vid"))) return i;
        }
        return -1;
    }

    private static Episode episodeOfClip(Call c, String vid) throws Fail {
        for (Object g : data(c).getJSONArray("collections")) {
            for (Object e : ((JSONObject) g).getJSONArray("episodes")) {
                Episode ep = new Episode((JSONObject) g, (JSONObject) e);
                if (indexOf(ep, vid) >= 0) return ep;
            }
        }
        throw new Fail("9998", "视频不存在");
    }

    /** Saves the answer to a clip (1 right, 0 wrong; none for a clip without question); the last clip finishes the episode. */
    private static Object answer(Call c) throws Fail {
        String vid = c.params().getString("vid");
        Episode ep = episodeOfClip(c, vid);
        Progress p = progress(c);
        p.clipAnswers.put(vid, c.params().containsKey("answer") ? c.params().getIntValue("answer") : 1);
        boolean last = indexOf(ep, vid) == ep.clips().size() - 1;
        if (last) p.finished.merge(ep.episode().getIntValue("lid"), 1, Integer::sum);
        JSONObject r = new JSONObject(true);
        int right = (int) p.clipAnswers.values().stream().filter(a -> a == 1).count();
        r.put("msg", "ok");
        r.put("score", p.clipAnswers.get(vid) * 10);
        r.put("todayCount", p.clipAnswers.size());
        r.put("todayExtraCount", 0);
        r.put("todayFreeCount", Math.max(0, times(c, p)));
        r.put("totalScore", right * 10L);
        r.put("coin", 0);
        r.put("totalCoin", 0);
        r.put("isLast", last);
        return r;
    }

    private static int times(Call c, Progress p) {
        if (p.times < 0) p.times = data(c).getIntValue("freeTimes");
        return p.times;
    }

    /** Uses up one free use of the VIP features (subtitles, analysis, scoring); answers what is left. */
    private static Object reportTimes(Call c) throws Fail {
        Progress p = progress(c);
        JSONObject r = new JSONObject(true);
        synchronized (p) {
            p.times = Math.max(0, times(c, p) - 1);
            r.put("res", "ok");
            r.put("remainTime", p.times);
        }
        return r;
    }

    /** A clip's analysis; a user with no free use left is told it is for VIP members only. */
    private static Object analysis(Call c) throws Fail {
        String vid = c.params().getString("vid");
        Episode ep = episodeOfClip(c, vid);
        if (times(c, progress(c)) <= 0) throw new Fail("611003", "开通VIP查看解析");
        JSONObject a = (JSONObject) ep.clips().getJSONObject(indexOf(ep, vid)).getJSONObject("analysis").clone();
        a.put("vid", vid);
        return a;
    }

    private static Object store(Call c, boolean add) throws Fail {
        String vid = c.params().getString("vid");
        episodeOfClip(c, vid);
        if (add) progress(c).stored.add(vid); else progress(c).stored.remove(vid);
        return null;
    }

    /**
     * The episode in subtitle-by-subtitle form: its video, its subtitle file (an LrcBean as JSON) and, as vid, the line
     * to go on from. The screen asks again each time it moves to the next line, so every answer moves the user's place
     * on by one line (up to the last): coming back to the episode goes on after the last line shown.
     */
    private static Object collectionVideo(Call c) throws Fail {
        Episode ep = episode(c, c.params().getIntValue("lid"));
        JSONObject e = ep.episode(), bean = new JSONObject(true);
        int lid = e.getIntValue("lid");
        int last = ((JSONObject) c.data("files/longvideo/srt-" + lid)).getJSONArray("list_message").size() - 1;
        Progress p = progress(c);
        int line;
        synchronized (p) {
            line = Math.min(p.lines.getOrDefault(lid, 0), last);
            p.lines.put(lid, Math.min(line + 1, last));
        }
        bean.put("vid", String.valueOf(line));
        bean.put("duration", e.getIntValue("duration"));
        bean.put("cover", e.getString("cover"));
        bean.put("videoUrl", c.base() + "files/longvideo/" + e.getIntValue("lid") + ".mp4");
        bean.put("srtUrl", c.base() + "files/longvideo/srt-" + e.getIntValue("lid") + ".json");
        bean.put("longVideoTitle", e.getString("title"));
        return bean;
    }

    /** The study result of an episode: minutes studied, share of right answers, rank change. */
    private static Object result(Call c) throws Fail {
        Episode ep = episode(c, c.params().getIntValue("lid"));
        Progress p = progress(c);
        int answered = 0, right = 0;
        for (Object clip : ep.clips()) {
            Integer a = p.clipAnswers.get(((JSONObject) clip).getString("vid"));
            if (a != null) { answered++; right += a; }
        }
        JSONObject r = new JSONObject(true);
        r.put("studyTime", p.minutes.getOrDefault("lid:" + ep.episode().getIntValue("lid"), 0));
        r.put("rate", answered == 0 ? "0" : String.valueOf(right * 100 / answered));
        r.put("rankChange", right);
        r.put("headImg", c.base() + "files/longvideo/head.png");
        return r;
    }

    private static Object daily(Call c) throws Fail {
        JSONArray list = new JSONArray();
        Progress p = progress(c);
        for (Object lid : data(c).getJSONArray("daily")) {
            Episode ep = episode(c, (Integer) lid);
            list.add(listItem(ep.collection(), ep.episode(), p));
        }
        JSONObject r = new JSONObject(true);
        r.put("list", list);
        return r;
    }

    private static Object categories(Call c) {
        JSONArray list = new JSONArray();
        for (Object o : data(c).getJSONArray("labels")) {
            JSONObject label = (JSONObject) o, tab = new JSONObject(true);
            tab.put("lableId", label.getString("lableId"));
            tab.put("lableName", label.getString("lableName"));
            list.add(tab);
        }
        JSONObject r = new JSONObject(true);
        r.put("list", list);
        return r;
    }

    /** The collections under a label, a page at a time: its videos (type 1) or its listening (type 0). */
    private static Object albums(Call c) throws Fail {
        JSONArray gids = null;
        String kind = c.params().getIntValue("type") == 0 ? "listening" : "videos";
        for (Object o : data(c).getJSONArray("labels")) {
            if (((JSONObject) o).getString("lableId").equals(c.params().getString("lableId"))) gids = ((JSONObject) o).getJSONArray(kind);
        }
        if (gids == null) throw new Fail("9998", "分类不存在");
        int pageNum = Math.max(1, c.params().getIntValue("pageNum"));
        int size = c.params().getIntValue("pageSize") > 0 ? c.params().getIntValue("pageSize") : 10;
        JSONArray list = new JSONArray();
        for (int i = (pageNum - 1) * size; i < Math.min(gids.size(), pageNum * size); i++) {
            JSONObject g = collection(c, gids.getIntValue(i)), album = new JSONObject(true);
            for (String k : List.of("gid", "title", "cover", "vipFlag", "adUrl")) album.put(k, g.get(k));
            album.put("nums", g.getJSONArray("episodes").size() + "集");
            album.put("ruuls", "");
            album.put("routeUrl", "one:///longVideo/collectionDetailV2?gid=" + g.getIntValue("gid"));
            list.add(album);
        }
        JSONObject page = new JSONObject(true);
        page.put("list", list);
        page.put("total", gids.size());
        page.put("pages", Math.max(1, (gids.size() + size - 1) / size));
        page.put("pageNum", pageNum);
        return page;
    }

    /** Adds a minute of study to the long video (lid) or spoken part (partId) the app reports. */
    private static Object studyReport(Call c) throws Fail {
        Progress p = progress(c);
        if (c.params().containsKey("lid")) p.minutes.merge("lid:" + c.params().getIntValue("lid"), 1, Integer::sum);
        if (c.params().containsKey("partId")) p.minutes.merge("part:" + c.params().getIntValue("partId"), 1, Integer::sum);
        return null;
    }

    // ---- spoken practice ----

    private static JSONArray spokenUnitsData(Call c) {
        return ((JSONObject) c.data("longvideo/spoken")).getJSONArray("units");
    }

    private record Part(JSONObject unit, JSONObject part) {
        int id() { return part.getIntValue("id"); }
        boolean review() { return part.getIntValue("type") == 1; }
    }

    private static Part part(Call c, int id) throws Fail {
        for (Object u : spokenUnitsData(c)) {
            for (Object p : ((JSONObject) u).getJSONArray("parts")) {
                if (((JSONObject) p).getIntValue("id") == id) return new Part((JSONObject) u, (JSONObject) p);
            }
        }
        throw new Fail("9998", "口语包不存在");
    }

    /** A part's questions; a review part asks every question of its unit's other parts. */
    private static JSONArray questions(Call c, Part part) throws Fail {
        JSONArray out = new JSONArray();
        List<JSONObject> sources = new ArrayList<>();
        if (part.review()) {
            for (Object p : part.unit().getJSONArray("parts")) if (((JSONObject) p).getIntValue("type") == 0) sources.add((JSONObject) p);
        } else {
            sources.add(part.part());
        }
        for (JSONObject src : sources) {
            for (Object o : src.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o, content = (JSONObject) q.getJSONObject("content").clone(), item = new JSONObject(true);
                JSONArray srt = (JSONArray) content.remove("srt");
                if (srt != null) content.put("subtitle", srtBase64(srt));
                if (content.containsKey("videoURL")) content.put("videoURL", content.getString("videoURL").replace("{base}", c.base()));
                int sort = out.size() + 1;
                item.put("id", part.id() * 100 + sort);
                item.put("partId", part.id());
                item.put("sort", sort);
                item.put("type", q.getString("type"));
                item.put("title", q.getString("title"));
                item.put("status", 1);
                item.put("content", content.toJSONString());
                out.add(item);
            }
        }
        return out;
    }

    private static String srtBase64(JSONArray srt) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < srt.size(); i++) {
            JSONObject line = srt.getJSONObject(i);
            sb.append(i + 1).append('\n').append(line.getString("start")).append(" --> ").append(line.getString("end")).append('\n')
                    .append(line.getString("en")).append('\n').append(line.getString("cn")).append("\n\n");
        }
        return Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** -1 locked, 0 not started, 1 started, 2 finished: a part opens when every part before it is finished. */
    private static int studyState(Call c, Progress p, JSONObject unit, JSONObject part) {
        for (Object o : unit.getJSONArray("parts")) {
            JSONObject before = (JSONObject) o;
            if (before == part) break;
            if (!p.spokenFinished.contains(before.getIntValue("id"))) return -1;
        }
        int id = part.getIntValue("id");
        if (p.spokenFinished.contains(id)) return 2;
        return p.spokenAnswers.containsKey(id) ? 1 : 0;
    }

    private static JSONObject partInfo(Call c, Progress p, JSONObject unit, JSONObject part) throws Fail {
        JSONObject info = new JSONObject(true);
        int id = part.getIntValue("id");
        for (String k : List.of("id", "sort", "type", "title", "hard", "wordCount")) info.put(k, part.get(k));
        info.put("unitId", unit.getIntValue("id"));
        info.put("unitDescription", unit.getString("description"));
        info.put("keySentence", part.getJSONArray("keySentences").toJSONString());
        info.put("sentenceCount", part.getJSONArray("keySentences").size());
        info.put("spokenQuestions", questions(c, new Part(unit, part)).size());
        int state = studyState(c, p, unit, part);
        info.put("studyState", state);
        info.put("state", state);
        info.put("routeUrl", (part.getIntValue("type") == 1 ? "one:///longVideo/spokenReview?partId=" : "one:///longVideo/spokenStart?partId=") + id);
        return info;
    }

    private static JSONObject unitInfo(Call c, Progress p, JSONObject unit) throws Fail {
        JSONObject info = new JSONObject(true);
        for (String k : List.of("id", "unit", "title", "description", "hard")) info.put(k, unit.get(k));
        info.put("status", 1);
        JSONArray parts = new JSONArray();
        for (Object o : unit.getJSONArray("parts")) parts.add(partInfo(c, p, unit, (JSONObject) o));
        info.put("voVideoParts", parts);
        return info;
    }

    /** Units a page at a time; with isCurrent, the page of the first unit not yet finished, and its position. */
    private static Object spokenSearch(Call c) throws Fail {
        JSONArray units = spokenUnitsData(c);
        Progress p = progress(c);
        int size = c.params().getIntValue("pageSize") > 0 ? c.params().getIntValue("pageSize") : 4;
        int pageNum = Math.max(1, c.params().getIntValue("pageNum")), current = 0;
        if ("1".equals(c.params().getString("isCurrent"))) {
            while (current < units.size() - 1 && unitDone(p, units.getJSONObject(current))) current++;
            pageNum = current / size + 1;
        }
        JSONArray list = new JSONArray();
        for (int i = (pageNum - 1) * size; i < Math.min(units.size(), pageNum * size); i++) list.add(unitInfo(c, p, units.getJSONObject(i)));
        JSONObject page = new JSONObject(true);
        page.put("total", units.size());
        page.put("pages", Math.max(1, (units.size() + size - 1) / size));
        page.put("pageNum", pageNum);
        page.put("current", current % size);
        page.put("list", list);
        return page;
    }

    private static boolean unitDone(Progress p, JSONObject unit) {
        for (Object o : unit.getJSONArray("parts")) if (!p.spokenFinished.contains(((JSONObject) o).getIntValue("id"))) return false;
        return true;
    }

    private static Object spokenUnits(Call c) throws Fail {
        Set<Integer> ids = new java.util.HashSet<>();
        for (Object id : c.params().getJSONArray("unitIds")) ids.add(((Number) id).intValue());
        JSONArray list = new JSONArray();
        Progress p = progress(c);
        for (Object u : spokenUnitsData(c)) if (ids.contains(((JSONObject) u).getIntValue("id"))) list.add(unitInfo(c, p, (JSONObject) u));
        JSONObject page = new JSONObject(true);
        page.put("list", list);
        page.put("total", list.size());
        page.put("pages", 1);
        page.put("pageNum", 1);
        return page;
    }

    /** Where the user goes on in a part: the first question not answered yet (1 when none or all are). */
    private static int questionSort(Progress p, int partId, int total) {
        Map<Integer, Integer> answers = p.spokenAnswers.getOrDefault(partId, Map.of());
        if (answers.size() < total) for (int sort = 1; sort <= total; sort++) if (!answers.containsKey(sort)) return sort;
        return 1;
    }

    private static Object spokenPart(Call c) throws Fail {
        Part part = part(c, c.params().getIntValue("id"));
        Progress p = progress(c);
        if (studyState(c, p, part.unit(), part.part()) < 0) throw new Fail("9998", "完成以上全部等级才可以解锁哦！");
        JSONObject r = new JSONObject(true);
        r.put("videoPart", partInfo(c, p, part.unit(), part.part()));
        r.put("questionSort", questionSort(p, part.id(), questions(c, part).size()));
        return r;
    }

    private static Object spokenQuestions(Call c) throws Fail {
        Part part = part(c, c.params().getIntValue("id"));
        JSONArray list = questions(c, part);
        JSONObject r = new JSONObject(true);
        r.put("list", list);
        r.put("questionSort", questionSort(progress(c), part.id(), list.size()));
        return r;
    }

    /**
     * Keeps the first answer to each question of a part (a video question is only marked seen). The part is finished once
     * every question but the read-aloud ones has an answer: a read-aloud answer needs a score, which a user without VIP
     * or free uses does not see, and then none is sent.
     */
    private static Object spokenAnswer(Call c) throws Fail {
        Part part = part(c, c.params().getIntValue("id"));
        JSONArray questions = questions(c, part);
        int total = questions.size(), sort = c.params().getIntValue("sort");
        if (sort < 1 || sort > total) throw new Fail("9998", "题目不存在");
        Progress p = progress(c);
        Map<Integer, Integer> answers = p.spokenAnswers.computeIfAbsent(part.id(), k -> new ConcurrentHashMap<>());
        answers.putIfAbsent(sort, c.params().getIntValue("ignore") == 1 ? -1 : c.params().getIntValue("answer"));
        boolean done = true;
        for (Object q : questions) {
            JSONObject question = (JSONObject) q;
            if (!"reading".equals(question.getString("type")) && !answers.containsKey(question.getIntValue("sort"))) done = false;
        }
        if (done) p.spokenFinished.add(part.id());
        JSONObject r = new JSONObject(true);
        r.put("msg", "ok");
        r.put("total", total);
        r.put("index", answers.size());
        return r;
    }

    /** A part's report: minutes studied, share of right first answers, key sentences and the collected words. */
    private static Object spokenReport(Call c) throws Fail {
        Part part = part(c, c.params().getIntValue("id"));
        Progress p = progress(c);
        Map<Integer, Integer> answers = p.spokenAnswers.getOrDefault(part.id(), Map.of());
        long scored = answers.values().stream().filter(a -> a >= 0).count(), right = answers.values().stream().filter(a -> a == 1).count();
        JSONObject r = new JSONObject(true);
        r.put("type", part.part().getIntValue("type"));
        r.put("studyTime", p.minutes.getOrDefault("part:" + part.id(), 0));
        r.put("finishStatus", p.spokenFinished.contains(part.id()) ? 1 : 0);
        r.put("rate", scored == 0 ? "0" : String.format("%.1f", right * 100.0 / scored));
        r.put("keySentence", part.part().getJSONArray("keySentences").toJSONString());
        JSONArray sentences = new JSONArray();
        for (Object o : part.unit().getJSONArray("parts")) {
            JSONObject other = (JSONObject) o;
            if (other.getIntValue("type") == 0) sentences.add(other.getJSONArray("keySentences").toJSONString());
        }
        r.put("keySentences", sentences);
        synchronized (p) { r.put("collectedWords", new ArrayList<>(p.words.values())); }
        return r;
    }

    // ---- word book ----

    private static JSONObject word(Call c, Progress p, String text) {
        JSONObject w = null;
        for (Object o : data(c).getJSONArray("words")) {
            if (((JSONObject) o).getString("word").equalsIgnoreCase(text)) w = (JSONObject) ((JSONObject) o).clone();
        }
        if (w == null) {
            w = new JSONObject(true);
            w.put("word", text);
            w.put("wordNo", "w-" + text.toLowerCase());
            w.put("wordPhoneticSymbol", "");
            w.put("wordInterpretation", "");
        }
        w.put("wordAudioUrl", c.base() + "files/longvideo/word.mp3");
        synchronized (p) { w.put("collected", p.words.containsKey(w.getString("wordNo")) ? "1" : "0"); }
        return w;
    }

    private static Object queryWord(Call c) throws Fail {
        return word(c, progress(c), c.params().getString("word"));
    }

    private static Object collectWord(Call c) throws Fail {
        Progress p = progress(c);
        JSONObject w = word(c, p, c.params().getString("word"));
        w.put("collected", "1");
        synchronized (p) { p.words.put(w.getString("wordNo"), w); }
        return null;
    }

    private static Object cancelWords(Call c) throws Fail {
        Progress p = progress(c);
        synchronized (p) { for (Object no : c.params().getJSONArray("wordNos")) p.words.remove(String.valueOf(no)); }
        return null;
    }

    /** Base64 of AES/ECB/PKCS5Padding ciphertext keyed by the MD5 of the app key, as Decryptor reads it. */
    static String encrypt(String text) {
        if (text == null || text.isEmpty()) return text;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(APP_KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
