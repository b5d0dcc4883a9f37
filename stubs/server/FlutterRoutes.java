// Part of the backend stand-in (see StubServer): the AI lesson page in Flutter. A performed part and a unit's report
// are kept in memory and read back with the report; each study-progress post of a term counts one minute of the user's
// day towards the term's check-in target (data/flutter/term.json).
package server;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class FlutterRoutes {
    private static final Map<String, Map<String, JSONObject>> parts = new ConcurrentHashMap<>();
    private static final Map<String, Integer> minutes = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route(FlutterRoutes::performPart, "rcUnit/performPart");
        StubServer.route(FlutterRoutes::generateReport, "rcUnit/generateReport");
        StubServer.route(FlutterRoutes::studyProgress, "studyProgress/report");
    }

    /** For tests: the parts of unitNo performed so far, by part number. */
    public static Map<String, JSONObject> performed(String unitNo) {
        return parts.getOrDefault(unitNo, Map.of());
    }

    /** Minutes the user reported today towards a term's check-in. */
    static int minutesToday(String userNo, String termId) {
        return minutes.getOrDefault(userNo + "/" + termId + "/" + LocalDate.now(), 0);
    }

    private static String required(Call c, String name) throws Fail {
        String value = c.params().getString(name);
        if (value == null || value.isEmpty()) throw new Fail("9001", "缺少参数" + name);
        return value;
    }

    private static Object performPart(Call c) throws Fail {
        String unitNo = required(c, "unitNo"), partNo = required(c, "partNo");
        parts.computeIfAbsent(unitNo, k -> new LinkedHashMap<>()).put(partNo, c.params());
        JSONObject datas = new JSONObject(true);
        datas.put("unitNo", unitNo);
        datas.put("performedParts", parts.get(unitNo).size());
        return datas;
    }

    private static Object generateReport(Call c) throws Fail {
        String unitNo = required(c, "unitNo");
        JSONObject report = new JSONObject(true);
        report.putAll(c.params());
        report.put("parts", performed(unitNo).values());
        return report;
    }

    private static Object studyProgress(Call c) throws Fail {
        String userNo = Accounts.user(c, true).userNo(), termId = required(c, "termId"), today = LocalDate.now().toString();
        JSONObject progress = new JSONObject(true);
        progress.putAll((JSONObject) c.data("flutter/term"));
        progress.put("termId", termId);
        progress.put("termDate", today);
        progress.put("studyProgress", minutes.merge(userNo + "/" + termId + "/" + today, 1, Integer::sum));
        return progress;
    }
}
