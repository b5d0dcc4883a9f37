// Part of the backend stand-in (see StubServer): the program items (audio and video lessons with their subtitle
// files, from data/program/items.json; media and subtitles under data/files/program/), looked up by file name, and
// what a listener does with them: the play history and collected items, kept per user in memory.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class ProgramRoutes {
    /** Per user id: the file names played (latest last) and collected. */
    private static final Map<String, List<String>> history = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> collected = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(ProgramRoutes::byFilenames, "programitem/fetchByFilenames");
        StubServer.route(ProgramRoutes::updateHistory, "users/update/history");
        StubServer.route(c -> collect(c, true), "users/update/collection");
        StubServer.route(c -> collect(c, false), "users/delete/collection");
        StubServer.route(ProgramRoutes::historyList, "usersData/historyList");
        StubServer.route(ProgramRoutes::next, "programitem/bokeNext");
    }

    static void reset() {
        history.clear();
        collected.clear();
    }

    /** For tests: the file names a user played, oldest first. */
    public static List<String> history(String userId) {
        return history.getOrDefault(userId, List.of());
    }

    /** For tests: the file names a user collected. */
    public static Set<String> collected(String userId) {
        return collected.getOrDefault(userId, Set.of());
    }

    private static JSONArray items(Call c) {
        return (JSONArray) c.data("program/items");
    }

    private static JSONObject item(Call c, String filename) {
        for (Object o : items(c)) {
            JSONObject item = (JSONObject) o;
            if (item.getString("filename").equals(filename)) {
                item.put("collectFlag", 0);
                return item;
            }
        }
        return null;
    }

    /** The items named in fileNameStr (comma separated), in that order; unknown names are left out. */
    private static Object byFilenames(Call c) {
        JSONArray out = new JSONArray();
        for (String name : String.valueOf(c.params().getString("fileNameStr")).split(",")) {
            JSONObject item = item(c, name.trim());
            if (item != null) out.add(item);
        }
        return out;
    }

    /** What plays after fileName: the next item of its program ({"next": {"fileName", "title", ...}}; none after the last). */
    private static Object next(Call c) {
        JSONObject current = item(c, String.valueOf(c.params().getString("fileName")));
        JSONObject datas = new JSONObject(true);
        if (current == null) return datas;
        for (Object o : items(c)) {
            JSONObject item = (JSONObject) o;
            if (item.getString("prefix").equals(current.getString("prefix")) && item.getIntValue("order_no") == current.getIntValue("order_no") + 1) {
                JSONObject next = new JSONObject(true);
                next.put("fileName", item.getString("filename"));
                next.put("title", item.getString("title"));
                next.put("duration", item.getIntValue("duration"));
                next.put("programTypeName", item.getString("program_title"));
                datas.put("next", next);
            }
        }
        return datas;
    }

    /** A played item (action 2, add true) goes to the end of the user's history; add false takes it out. */
    private static Object updateHistory(Call c) throws Fail {
        JSONObject p = c.params();
        String user = p.getString("user_id"), filename = p.getString("filename");
        if (user == null || user.isEmpty() || filename == null || filename.isEmpty()) throw new Fail("9016", "缺少参数");
        List<String> list = history.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
        list.remove(filename);
        if (p.getBooleanValue("add")) list.add(filename);
        return null;
    }

    private static Object collect(Call c, boolean add) throws Fail {
        JSONObject p = c.params();
        String user = p.getString("usersid"), name = p.getString("collection");
        if (user == null || user.isEmpty() || name == null || name.isEmpty()) throw new Fail("9016", "缺少参数");
        Set<String> set = collected.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
        if (add) set.add(name); else set.remove(name);
        return null;
    }

    /** The user's played items, latest first, each with its collect flag. */
    private static Object historyList(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        List<String> names = new ArrayList<>(history(u.userId()));
        java.util.Collections.reverse(names);
        JSONArray out = new JSONArray();
        for (String name : names) {
            JSONObject item = item(c, name);
            if (item == null) continue;
            item.put("collectFlag", collected(u.userId()).contains(name) ? 1 : 0);
            out.add(item);
        }
        return out;
    }
}
