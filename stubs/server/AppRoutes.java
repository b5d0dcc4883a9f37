// Part of the backend stand-in (see StubServer): the main screen's tabs (home floors from data/app/home.json, the
// systematic courses from data/app/systematics.json, the mine and plan figures from what the user did; play history
// and subscriptions are MineRoutes'), the push binding and the uploaded analytics events (kept per user).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class AppRoutes {
    private static final Map<String, List<JSONObject>> events = new ConcurrentHashMap<>();
    private static final Map<String, String> pushDevices = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(c -> home(c).get("banners"), "app/ad/lazy/home/carouselAD");
        StubServer.route(c -> home(c).get("navigation"), "albumClassify/queryHomeNavigationList");
        StubServer.route(c -> home(c).get("today"), "user/index/today");
        StubServer.route(c -> home(c).get("like"), "user/index/like");
        StubServer.route(c -> home(c).get("ads"), "app/ad/list");
        StubServer.route(c -> home(c).get("times"), "user/index/times");
        StubServer.route(AppRoutes::modules, "albumClassify/queryHomeModuleList/v2");
        StubServer.route(c -> new JSONObject(Map.of("list", c.data("course/movies"))), "user/index/shortmovie/course");
        StubServer.route(c -> systematics(c).get("banners"), "app/ad/lazy/systematics");
        StubServer.route(c -> systematics(c).get("bottom"), "app/ad/lazy/systematicsBottom");
        StubServer.route(c -> systematics(c).get("learning"), "class/courses/learningList");
        StubServer.route(c -> systematics(c).get("learned"), "class/courses/learnendList");
        StubServer.route(AppRoutes::mine, "subverter/queryExtUserInfo");
        StubServer.route(AppRoutes::bindPush, "push/alipush/bind");
        StubServer.route(AppRoutes::postEvents, "app/event/statistics");
    }

    static void reset() {
        events.clear();
        pushDevices.clear();
    }

    /** For tests: the analytics events uploaded for a user. */
    public static List<JSONObject> events(String userNo) {
        return events.getOrDefault(userNo, List.of());
    }

    private static JSONObject home(Call c) {
        return (JSONObject) c.data("app/home");
    }

    /** The systematic courses tab: banners and the courses being learned and learned (in the app's TextRecord shape). */
    private static JSONObject systematics(Call c) {
        return (JSONObject) c.data("app/systematics");
    }

    private static String userNo(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        return u == null ? "guest" : u.userNo();
    }

    /** The first page (sort 0) holds every floor; later pages are empty. */
    private static Object modules(Call c) {
        boolean first = c.params().getDoubleValue("sort") == 0;
        JSONObject datas = new JSONObject(true);
        datas.put("endFlag", 1);
        datas.put("homeModuleList", first ? home(c).getJSONArray("modules") : new JSONArray());
        return datas;
    }

    /** The mine page's counts: the words in the user's word book, the courses, notes and sentences, and the level. */
    private static Object mine(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        FanzhuanRoutes.Progress p = FanzhuanRoutes.progress(u.userNo());
        JSONObject datas = new JSONObject(true);
        datas.put("userNo", u.userNo());
        datas.put("flippedUserLevel", u.info().getString("flippedUserLevel"));
        datas.put("wordCount", String.valueOf(p.words.size()));
        datas.put("courseCount", String.valueOf(p.parts.size()));
        WordRoutes.Book b = WordRoutes.book(u.userNo());
        datas.put("noteCount", String.valueOf(b.notes.size()));
        datas.put("sentenceCount", String.valueOf(b.sentences.size()));
        datas.put("dubWorkCount", 0);
        datas.put("subscribeProgramCount", 0);
        datas.put("openPushFlag", ServiceRoutes.pushFlag(u.userNo(), pushDevices.containsKey(u.userNo())));
        return datas;
    }

    private static Object bindPush(Call c) throws Fail {
        pushDevices.put(userNo(c), String.valueOf(c.params().getString("deviceId")));
        return null;
    }

    /** Stores the uploaded events ({"data": [event, ...]}) under the user. */
    private static Object postEvents(Call c) throws Fail {
        JSONArray data = c.params().getJSONArray("data");
        if (data == null) throw new Fail("9016", "缺少事件");
        List<JSONObject> list = events.computeIfAbsent(userNo(c), u -> new CopyOnWriteArrayList<>());
        for (int i = 0; i < data.size(); i++) list.add(data.getJSONObject(i));
        return null;
    }
}
