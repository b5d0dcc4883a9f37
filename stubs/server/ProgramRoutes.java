// Part of the backend stand-in (see StubServer): the program items (audio and video lessons with their subtitle
// files, from data/program/items.json; media and subtitles under data/files/program/), looked up by file name, and
// what a listener does with them: the play history and collected items, kept by MineRoutes.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class ProgramRoutes {
    static void register() {
        StubServer.route(ProgramRoutes::byFilenames, "programitem/fetchByFilenames");
        StubServer.route(ProgramRoutes::next, "programitem/bokeNext");
    }

    /** For tests: the file names a user (by user id) played, oldest first (MineRoutes keeps them). */
    public static List<String> history(String userId) {
        return new ArrayList<>(MineRoutes.library(String.valueOf(20000000 + Integer.parseInt(userId))).history.keySet());
    }

    /** For tests: the file names a user (by user id) collected. */
    public static Set<String> collected(String userId) {
        return MineRoutes.library(String.valueOf(20000000 + Integer.parseInt(userId))).collections;
    }

    private static JSONArray items(Call c) {
        return (JSONArray) c.data("program/items");
    }

    static JSONObject item(Call c, String filename) {
        for (Object o : items(c)) {
            JSONObject item = (JSONObject) o;
            if (item.getString("filename").equals(filename)) {
                item.put("collectFlag", 0);
                return item;
            }
        }
        return HomeRoutes.itemsWhere(c, i -> i.getString("filename").equals(filename)).stream().findFirst().orElse(null); // the home catalogue's
    }

    /** The items named in fileNameStr (comma separated), in that order; unknown names are left out. */
    private static Object byFilenames(Call c) throws Fail {
        JSONArray out = new JSONArray();
        String names = c.params().getString("fileNameStr");
        if (names == null || names.isEmpty()) throw new Fail("9016", "缺少参数");
        for (String name : names.split(",")) {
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
}
