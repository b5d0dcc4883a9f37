// Part of the backend stand-in (see StubServer): short-video study ("one/video/*", from data/videostudy/videos.json):
// labels, banners and groups of clips; the clip to watch next (its texts encrypted the way the app decrypts them, as
// LongVideoRoutes sends them), answers, analyses, collected clips and feedback. Each user has a daily number of clips
// (more with VIP): an answered clip uses one, and with none left the next clip and the analyses are refused (611001,
// 611003). Each user's place in a group, answers, collected clips and feedback live in memory.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class VideoStudyRoutes {
    private static final Set<String> ENCRYPTED = Set.of("entext", "cntext", "enanswer", "enanswerBlur", "cnanswer", "cnanswerBlur");

    /** What one user did: the last clip served (or the group to review), answers per clip (1 right, 0 wrong) and their day, collected clips, feedback. */
    public static final class Study {
        public volatile String current;
        volatile JSONObject review;
        public final Map<String, Integer> answers = new ConcurrentHashMap<>();
        public final Map<String, LocalDate> answeredOn = new ConcurrentHashMap<>();
        public final Set<String> stored = ConcurrentHashMap.newKeySet();
        public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    }

    private static final Map<String, Study> studies = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(c -> new JSONObject(Map.of("list", data(c).getJSONArray("labels"))), "one/video/group//lableList", "one/video/group/lableList");
        StubServer.route(c -> new JSONObject(Map.of("adList", data(c).getJSONArray("banners"))), "one/video/banner");
        StubServer.route(VideoStudyRoutes::groups, "one/video/group/list");
        StubServer.route(VideoStudyRoutes::goNext, "one/video/goNext", "one/video/next");
        StubServer.route(VideoStudyRoutes::answer, "one/video/answer");
        StubServer.route(VideoStudyRoutes::analysis, "one/video/analysis");
        StubServer.route(c -> store(c, true), "one/video/store/add");
        StubServer.route(c -> store(c, false), "one/video/store/cancel");
        StubServer.route(c -> { study(c).feedbacks.add(c.params()); return null; }, "one/feedBack/submit");
    }

    static void reset() {
        studies.clear();
    }

    /** For tests: what the user did. */
    public static Study study(String userNo) {
        return studies.computeIfAbsent(userNo, u -> new Study());
    }

    private static Study study(Call c) throws Fail {
        return study(Accounts.user(c, true).userNo());
    }

    private static JSONObject data(Call c) { return (JSONObject) c.data("videostudy/videos"); }

    /** A page ("pageNum" from 1, "pageSize") of the groups of a label ("lableId"), each opening its first clip. */
    private static Object groups(Call c) {
        int label = c.params().getIntValue("lableId"), size = Math.max(1, c.params().getIntValue("pageSize"));
        int num = Math.max(1, c.params().getIntValue("pageNum"));
        List<JSONObject> all = new ArrayList<>();
        for (Object o : data(c).getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            if (g.getIntValue("lableId") != label) continue;
            JSONObject item = new JSONObject(true);
            item.put("title", g.getString("title"));
            item.put("cover", g.getString("cover"));
            item.put("routeUrl", "one:///go/videoNext?vid=" + g.getJSONArray("clips").getJSONObject(0).getString("vid"));
            all.add(item);
        }
        JSONObject datas = new JSONObject(true);
        datas.put("pageNum", num);
        datas.put("list", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size)))));
        return datas;
    }

    /** The clips of the group holding vid. */
    private static JSONArray clipsOf(Call c, String vid) throws Fail {
        for (Object o : data(c).getJSONArray("groups")) {
            JSONArray clips = ((JSONObject) o).getJSONArray("clips");
            for (Object clip : clips) if (((JSONObject) clip).getString("vid").equals(vid)) return clips;
        }
        throw new Fail("9998", "视频不存在");
    }

    private static int indexOf(JSONArray clips, String vid) {
        for (int i = 0; i < clips.size(); i++) if (clips.getJSONObject(i).getString("vid").equals(vid)) return i;
        return -1;
    }

    /** Clips the user may still answer today. */
    private static int left(Call c, Study s) throws Fail {
        boolean vip = Accounts.user(c, true).info().getIntValue("vipFlag") == 1;
        long used = s.answeredOn.values().stream().filter(LocalDate.now()::equals).count();
        return (int) Math.max(0, data(c).getIntValue(vip ? "vipDaily" : "dailyFree") - used);
    }

    /**
     * The clip "vid", or without one the clip after the last one served in its group (the first group's first clip at
     * the start). Past a group's last clip: 611005 once, then the group again from its start (review).
     */
    private static Object goNext(Call c) throws Fail {
        Study s = study(c);
        if (left(c, s) <= 0) throw new Fail("611001", "今日次数已用完");
        String vid = c.params().getString("vid");
        JSONObject clip;
        if (vid != null && !vid.isEmpty()) {
            JSONArray clips = clipsOf(c, vid);
            clip = clips.getJSONObject(indexOf(clips, vid));
        } else if (s.current == null) {
            clip = s.review != null ? s.review : data(c).getJSONArray("groups").getJSONObject(0).getJSONArray("clips").getJSONObject(0);
        } else {
            JSONArray clips = clipsOf(c, s.current);
            int next = indexOf(clips, s.current) + 1;
            if (next >= clips.size()) {
                s.current = null;
                s.review = clips.getJSONObject(0);
                throw new Fail("611005", "已刷完本专辑");
            }
            clip = clips.getJSONObject(next);
        }
        return serve(c, s, clip);
    }

    private static Object serve(Call c, Study s, JSONObject clip) throws Fail {
        s.current = clip.getString("vid");
        s.review = null;
        JSONObject m = new JSONObject(true);
        for (String k : List.of("vid", "cover", "videoUrl", "duration", "hasAnalysis")) m.put(k, clip.get(k));
        for (String k : ENCRYPTED) m.put(k, LongVideoRoutes.encrypt(clip.getString(k)));
        m.put("todayCount", left(c, s));
        return m;
    }

    /** Saves the answer ("vid", "answer": 1 right, 0 wrong); the first answer to a clip on a day uses one of the day's clips. */
    private static Object answer(Call c) throws Fail {
        Study s = study(c);
        String vid = c.params().getString("vid");
        clipsOf(c, vid);
        int answer = c.params().getIntValue("answer");
        s.answers.put(vid, answer);
        s.answeredOn.putIfAbsent(vid, LocalDate.now());
        int right = (int) s.answers.values().stream().filter(a -> a == 1).count();
        JSONObject r = new JSONObject(true);
        r.put("msg", answer == 1 ? "回答正确" : "回答错误");
        r.put("score", answer * 10);
        r.put("todayCount", s.answeredOn.size());
        r.put("todayExtraCount", 0);
        r.put("todayFreeCount", left(c, s));
        r.put("totalScore", right * 10L);
        r.put("coin", 0);
        r.put("totalCoin", 0);
        return r;
    }

    /** A clip's analysis; with no clip left today it is for VIP members only (611003). */
    private static Object analysis(Call c) throws Fail {
        String vid = c.params().getString("vid");
        JSONArray clips = clipsOf(c, vid);
        if (left(c, study(c)) <= 0) throw new Fail("611003", "开通VIP查看解析");
        JSONObject a = clips.getJSONObject(indexOf(clips, vid)).getJSONObject("analysis");
        if (a == null) throw new Fail("9998", "该视频暂无解析");
        return a;
    }

    private static Object store(Call c, boolean add) throws Fail {
        String vid = c.params().getString("vid");
        if (!add && c.params().getJSONArray("vids") != null) { study(c).stored.removeAll(c.params().getJSONArray("vids")); return null; } // the collections page cancels several
        clipsOf(c, vid);
        if (add) study(c).stored.add(vid); else study(c).stored.remove(vid);
        return null;
    }
}
