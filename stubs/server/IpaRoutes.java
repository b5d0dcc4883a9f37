// Part of the backend stand-in (see StubServer): the phonetics pages' ads (the home banner and the legacy page's
// course ads, from data/ipa/ads.json) and the legacy page's program categories (data/ipa/categories.json).
package server;

import com.alibaba.fastjson.JSONObject;

public final class IpaRoutes {
    static void register() {
        StubServer.route(c -> ((JSONObject) c.data("ipa/ads")).get("top"), "app/ad/yinbiao/home/top");
        StubServer.route(c -> ((JSONObject) c.data("ipa/ads")).get("legacy"), "ad/ipa");
        StubServer.route(c -> c.data("ipa/categories"), "category/fetch");
    }
}
