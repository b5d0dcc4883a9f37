// Part of the backend stand-in (see StubServer): the radio stations and podcasts (data/radio/radios.json, their streams
// are files under data/files/), looked up by radio number with the user's collect flag. Collecting a station goes
// through the program collect paths (ProgramRoutes), with the radio number as the collected name.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class RadioRoutes {
    static void register() {
        StubServer.route(RadioRoutes::detail, "podcast/queryDetail");
    }

    /** The stations named in radioNo (comma separated), in that order, each with collectFlag 1 if the user collected it. */
    private static Object detail(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, false);
        List<String> wanted = List.of(String.valueOf(c.params().getString("radioNo")).split(","));
        JSONArray list = new JSONArray();
        for (String no : wanted) {
            for (Object o : (JSONArray) c.data("radio/radios")) {
                JSONObject radio = (JSONObject) o;
                if (!radio.getString("radioNo").equals(no.trim())) continue;
                radio.put("collectFlag", u != null && ProgramRoutes.collected(u.userId()).contains(no.trim()) ? 1 : 0);
                list.add(radio);
            }
        }
        JSONObject datas = new JSONObject(true);
        datas.put("list", list);
        return datas;
    }
}
