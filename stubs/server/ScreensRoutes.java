// Part of the backend stand-in (see StubServer): the older flipped word pages (a unit's words from
// data/screens/unit-words.json, the words a user collects from them and the word book they make, kept in memory).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class ScreensRoutes {
    /** Each user's collected words by wordNo, each with its "updateTime". */
    private static final Map<String, Map<String, JSONObject>> books = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(ScreensRoutes::unitWords, "rcUnit/words");
        StubServer.route(ScreensRoutes::collect, "word/collect");
        StubServer.route(c -> { for (Object id : ids(c)) book(c).remove(id.toString()); return null; }, "word/cancelCollect");
        StubServer.route(ScreensRoutes::version, "word/sWVersion");
        StubServer.route(c -> new ArrayList<>(book(c).values()), "word/sWBook");
    }

    static void reset() {
        books.clear();
    }

    /** The words of a user's book, by wordNo. */
    public static Map<String, JSONObject> book(String userNo) {
        return books.computeIfAbsent(userNo, k -> new ConcurrentHashMap<>());
    }

    private static Map<String, JSONObject> book(Call c) throws Fail {
        return book(Accounts.user(c, true).userNo());
    }

    private static JSONArray ids(Call c) throws Fail {
        JSONArray ids = c.params().getJSONArray("idList");
        if (ids == null || ids.isEmpty()) throw new Fail("9001", "缺少参数idList");
        return ids;
    }

    private static List<JSONObject> words(Call c, String unitNo) {
        JSONArray words = ((JSONObject) c.data("screens/unit-words")).getJSONArray(unitNo);
        return words == null ? List.of() : words.toJavaList(JSONObject.class);
    }

    private static Object unitWords(Call c) throws Fail {
        Map<String, JSONObject> book = book(c);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : words(c, c.params().getString("unitNo"))) {
            JSONObject word = (JSONObject) w.clone();
            word.put("subverterCollectFlag", book.containsKey(word.getString("wordNo")) ? 1 : 0);
            list.add(word);
        }
        return list;
    }

    private static Object collect(Call c) throws Fail {
        Map<String, JSONObject> book = book(c);
        long now = System.currentTimeMillis();
        JSONObject all = (JSONObject) c.data("screens/unit-words");
        String id = c.params().getString("wordNo"); // the app collects one word, cancels a list ("idList")
        if (id == null || id.isEmpty()) throw new Fail("9001", "缺少参数wordNo");
        for (String unit : all.keySet()) {
            for (JSONObject w : words(c, unit)) {
                if (w.getString("wordNo").equals(id)) {
                    JSONObject word = (JSONObject) w.clone();
                    word.put("updateTime", now);
                    word.put("subverterCollectFlag", 1);
                    book.put(id, word);
                }
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("updateTime", now);
        return reply;
    }

    private static Object version(Call c) throws Fail {
        JSONObject reply = new JSONObject(true);
        reply.put("wordNum", book(c).size());
        reply.put("newestWordTime", book(c).values().stream().mapToLong(w -> w.getLongValue("updateTime")).max().orElse(0));
        return reply;
    }
}
