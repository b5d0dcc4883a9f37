// Part of the backend stand-in (see StubServer): the signed-in user's profile and sign-up choices. The identity labels,
// identities and levels (data/accounts/labels.json), the categories and their columns (columns.json) and the share
// codes (share-codes.json) are data files; what a user picks or changes is kept on the user's info (Accounts).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class AccountRoutes {
    private static final Pattern SHARE_CODE = Pattern.compile("LROR[0-9A-Za-z]+");

    static void register() {
        StubServer.route(AccountRoutes::bindLabel, "app/bindLabel");
        StubServer.route(AccountRoutes::labelCustom, "subverter/queryLabelCustom");
        StubServer.route(AccountRoutes::alterInfo, "subverter/alterInfo");
        StubServer.route(c -> labels(c).getJSONArray("identities"), "appConfig/identityList");
        StubServer.route(c -> labels(c).getJSONArray("levels"), "app/renrabex/levelList");
        StubServer.route(c -> columns(c).getJSONArray("categories"), "appConfig/columnList");
        StubServer.route(AccountRoutes::categoryColumns, "appConfig/categoryColumns");
        StubServer.route(AccountRoutes::saveColumns, "appConfig/saveColumns");
        StubServer.route(AccountRoutes::shareCode, "appConfig/uploadRoute");
    }

    private static JSONObject labels(Call c) { return (JSONObject) c.data("accounts/labels"); }

    private static JSONObject columns(Call c) { return (JSONObject) c.data("accounts/columns"); }

    /** Keeps the identity label ("stage") the user picked, if any; answers the mark info. */
    private static Object bindLabel(Call c) throws Fail {
        String stage = c.params().getString("stage");
        if (stage != null) Accounts.user(c, true).info().put("stage", stage);
        return Accounts.markInfo(c);
    }

    /** The identity label groups, with the user's current label selected. */
    private static Object labelCustom(Call c) throws Fail {
        JSONObject info = Accounts.user(c, true).info(), labels = labels(c), datas = new JSONObject(true);
        datas.put("stage", labels.getJSONArray("stages"));
        datas.put("title", labels.getString("stageTitle"));
        datas.put("selected", info.getString("stage"));
        return datas;
    }

    /** Changes the nickname, head portrait, level or identity of the signed-in user; answers the user. */
    private static Object alterInfo(Call c) throws Fail {
        JSONObject info = Accounts.user(c, true).info();
        if (c.params().containsKey("nickname") && c.params().getString("nickname").isBlank()) throw new Fail("9998", "昵称不能为空");
        for (String key : List.of("nickname", "headPortrait", "birthday", "appRemind", "wxRemind")) {
            if (c.params().containsKey(key)) info.put(key, c.params().getString(key));
        }
        if (c.params().containsKey("userLevel")) {
            JSONObject level = find(labels(c).getJSONArray("levels"), "userLevel", c.params().getIntValue("userLevel"), "等级不存在");
            info.put("userLevel", level.getIntValue("userLevel"));
            info.put("subverterLevelTitle", level.getString("levelName"));
        }
        if (c.params().containsKey("userIdentityType")) {
            JSONObject identity = find(labels(c).getJSONArray("identities"), "identityType", c.params().getIntValue("userIdentityType"), "身份不存在");
            info.put("userIdentityType", identity.getIntValue("identityType"));
            info.put("subverterIdentityTitle", identity.getString("identityName"));
        }
        JSONObject datas = new JSONObject(true);
        datas.put("subverterVo", info);
        datas.put("userId", info.getString("userId"));
        return datas;
    }

    private static JSONObject find(JSONArray list, String key, int value, String missing) throws Fail {
        for (Object o : list) if (((JSONObject) o).getIntValue(key) == value) return (JSONObject) o;
        throw new Fail("9998", missing);
    }

    /** The columns of each category picked ("categorys": codes joined by commas), under the category's name. */
    private static Object categoryColumns(Call c) throws Fail {
        String picked = c.params().getString("categorys");
        if (picked == null || picked.isBlank()) throw new Fail("9998", "请选择分类");
        JSONObject columns = columns(c), datas = new JSONObject(true);
        for (Object o : columns.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            if (!List.of(picked.split(",")).contains(category.getString("code"))) continue;
            JSONArray list = new JSONArray();
            for (Object col : columns.getJSONObject("columns").getJSONArray(category.getString("code"))) {
                JSONObject column = (JSONObject) ((JSONObject) col).clone();
                column.put("categoryId", category.getString("categoryId"));
                list.add(column);
            }
            datas.put(category.getString("name"), list);
        }
        return datas;
    }

    /** Keeps the columns picked ("columns": "categoryId|code" joined by commas) on the user, who then has interests. */
    private static Object saveColumns(Call c) throws Fail {
        String picked = c.params().getString("columns");
        if (picked == null || picked.isBlank()) throw new Fail("9998", "请选择栏目");
        JSONObject info = Accounts.user(c, true).info();
        info.put("columns", picked);
        info.put("hasInterest", 1);
        return null;
    }

    /** The shared item of the share code found in the copied text ("outUrl"). */
    private static Object shareCode(Call c) throws Fail {
        String text = c.params().getString("outUrl");
        Matcher m = SHARE_CODE.matcher(text == null ? "" : text);
        JSONObject item = m.find() ? ((JSONObject) c.data("accounts/share-codes")).getJSONObject(m.group()) : null;
        if (item == null) throw new Fail("9998", "分享口令已失效");
        JSONObject datas = (JSONObject) item.clone();
        datas.put("outUrl", text);
        return datas;
    }
}
